package garteto.dragdrop;

/**
 * Something that moves over a DropTarget map, such as a walking creature; the map may judge a cell
 * by who asks.
 */
public interface DragSource
{
}
