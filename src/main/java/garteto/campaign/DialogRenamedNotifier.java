/*
 * Hands the server-confirmed name to the dialog's NameChangeListener on the UI thread; the handler
 * posts it only when a listener is set.
 */
package garteto.campaign;

class DialogRenamedNotifier implements Runnable {
	final DialogRenameResponseHandler handler;
	private final String name;

	DialogRenamedNotifier(final DialogRenameResponseHandler handler, final String name) {
		this.handler = handler;
		this.name = name;
	}

	@Override
	public void run() {
		handler.dialog.listener.onRenamed(name);
	}
}
