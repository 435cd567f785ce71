/*
 * Directional actor with only right, down-right and up-right art: down and up reuse the diagonal
 * names.
 */
package garteto.actor2;

public class DiagonalActor extends DirectionalSpineActor
{
    public DiagonalActor(final String s, final boolean bower, final String s2, final String s3) {
        super(s, bower, s2, s3);
    }
    
    @Override
    protected void loadSkeletons(final String s, final boolean bower, final String s2, final String s3) {
        // The names are assigned before the parent's loadSkeletons runs.
        this.dirDownRight = "down-right";
        this.dirUpRight = "up-right";
        this.dirDown = "down-right";
        this.dirUp = "up-right";
        this.dirRight = "right";
        super.loadSkeletons(s, bower, s2, s3);
    }
}
