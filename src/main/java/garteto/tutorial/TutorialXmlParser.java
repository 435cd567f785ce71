/*
 * SAX handler that turns the tutorial XML into steps on the manager. A tutorial-step element
 * creates a LevelConfig and registers it at once. Later tutorial-action, param and tutorial-text
 * content is attached to the latest step, so those elements must follow a step or currentStep is
 * null. currentElement tracks the open element so text is collected only inside tutorial-text.
 */
package garteto.tutorial;

import java.util.ArrayList;
import java.util.HashMap;

import garteto.model.LevelConfig;
import garteto.model.TextEntry;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class TutorialXmlParser extends DefaultHandler
{
    private String currentElement;
    private LevelConfig currentStep;
    private TutorialManager manager;
    
    public TutorialXmlParser(final TutorialManager manager) {
        super();
        this.currentElement = null;
        this.manager = manager;
    }
    
    @Override
    public void startElement(final String namespaceURI, final String localName, final String rawName, final Attributes atts) {
        this.currentElement = localName;
        if (localName.equals("tutorial-step")) {
            (this.currentStep = new LevelConfig()).minLevel = Integer.valueOf(atts.getValue("level_start"));
            this.currentStep.maxLevel = Integer.valueOf(atts.getValue("level_end"));
            this.currentStep.startIndex = Integer.valueOf(atts.getValue("soldier_type_Id"));
            this.currentStep.endIndex = Integer.valueOf(atts.getValue("item_id"));
            this.currentStep.kind = atts.getValue("complete_step");
            // Optional attributes are copied only when present; otherwise code and label keep
            // their LevelConfig defaults.
            if (atts.getValue("change_substate") != null) {
                this.currentStep.code = atts.getValue("change_substate");
            }
            if (atts.getValue("auto_complete") != null) {
                this.currentStep.label = atts.getValue("auto_complete");
            }
            this.currentStep.entries = new ArrayList();
            // The step is handed to the manager before its children are read; actions, params and
            // text are added to this same object afterwards.
            this.manager.addStep(this.currentStep);
        }
        else if (localName.equals("tutorial-action")) {
            final TextEntry e = new TextEntry();
            e.key = atts.getValue("state");
            e.valueOne = atts.getValue("substate");
            e.valueTwo = atts.getValue("highlight");
            if (atts.getValue("hint") != null) {
                e.fallback = atts.getValue("hint");
            }
            this.currentStep.entries.add(e);
        }
        else if (localName.equals("param")) {
            // Only the first attribute is kept; each param element adds it to the step's lookup map.
            final String name = atts.getLocalName(0);
            if (this.currentStep.lookup == null) {
                this.currentStep.lookup = new HashMap();
            }
            // A repeated name overwrites the earlier value; the lookup map exists only for steps
            // that have a param.
            this.currentStep.lookup.put(name, atts.getValue(name));
        }
    }
    
    @Override
    public void characters(final char[] ch, final int start, final int length) {
        if (this.currentElement != null) {
            final String s = new String(ch, start, length);
            // SAX may split text, so the chunks are joined.
            if (this.currentElement.equals("tutorial-text")) {
                this.currentStep.name = (this.currentStep.name == null) ? s : this.currentStep.name + s;
            }
        }
    }
    
    @Override
    public void endElement(final String namespaceURI, final String localName, final String rawName) {
        // Clearing it means whitespace between elements, and text that follows a closed nested
        // element, is not collected.
        this.currentElement = null;
    }
}
