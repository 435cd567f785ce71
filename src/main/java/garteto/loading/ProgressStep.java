/*
 * Posted to the render thread after a successful login to widen the progress bar to full scale.
 */
package garteto.loading;

class ProgressStep implements Runnable
{
    final LoginListener parent;
    
    ProgressStep(final LoginListener parent) {
        this.parent = parent;
    }
    
    @Override
    public void run() {
        this.parent.screen.progressBar.setScaleX(1.0f);
    }
}
