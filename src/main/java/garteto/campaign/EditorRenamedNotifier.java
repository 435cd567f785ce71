/*
 * Calls onRenamed with the new name on the dialog's NameChangeListener. It is posted only after
 * the handler checks that listener for null.
 */
package garteto.campaign;

class EditorRenamedNotifier implements Runnable {
	final EditorRenameResponseHandler handler;
	private final String name;

	EditorRenamedNotifier(final EditorRenameResponseHandler handler, final String name) {
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		handler.listener.dialog.listener.onRenamed(name);
	}
}
