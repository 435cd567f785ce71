/*
 * Single callback that SessionManager.notifyListeners calls on each listener it holds.
 */
package garteto.api;

public interface SessionListener
{

    public abstract void onSessionChanged();
}
