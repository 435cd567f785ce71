/*
 * Runnable posted by refreshLater that rebuilds the panel's message list when it runs.
 */
package garteto.chat;

class RefreshTask implements Runnable
{
    final ClanChatPanel panel;
    
    RefreshTask(final ClanChatPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public void run() {
        this.panel.refreshMessages();
    }
}
