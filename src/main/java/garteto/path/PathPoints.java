/*
 * A growable list of grid points held in two parallel int arrays, filled by add and read by index.
 * getLength sums the step lengths, and getDirection turns one step into one of the eight facing
 * codes. clear keeps the arrays so a list can be refilled without allocating.
 */
package garteto.path;

/**
 * An ordered list of grid cells, from the first step to the last.
 */
public class PathPoints
{
	private int[] xs;
	private int[] ys;
	private int count;

	public PathPoints(int capacity)
	{
		// At least one slot, so the doubling in add never multiplies a zero length.
		xs = new int[Math.max(capacity, 1)];
		ys = new int[xs.length];
	}

	public void add(int x, int y)
	{
		if(count == xs.length)
		{
			// Doubles when full: capacity 4 grows to 8 on the fifth add.
			int[] nx = new int[count * 2];
			int[] ny = new int[count * 2];
			System.arraycopy(xs, 0, nx, 0, count);
			System.arraycopy(ys, 0, ny, 0, count);
			xs = nx;
			ys = ny;
		}
		xs[count] = x;
		ys[count] = y;
		count++;
	}

	public void clear()
	{
		count = 0;
	}

	public int size()
	{
		return count;
	}

	public int getX(int index)
	{
		return xs[index];
	}

	public int getY(int index)
	{
		return ys[index];
	}

	/**
	 * The walking length in cells: 1 for a straight step and the square root of 2 for a diagonal
	 * one.
	 */
	public float getLength()
	{
		float length = 0;
		for(int i = 1; i < count; i++)
		{
			int dx = xs[i] - xs[i - 1];
			int dy = ys[i] - ys[i - 1];
			// (0,0) to (1,1) to (2,1) gives √2 + 1, about 2.414.
			length += (float) Math.sqrt(dx * dx + dy * dy);
		}
		return length;
	}

	/**
	 * The facing for the step from point index to the next one, numbered as the creature models
	 * use it: 1 (x+1, y-1), 2 (x-1, y+1), 3 (x-1, y-1), 4 (x+1, y+1), 5 (x-1), 6 (y+1), 7 (y-1),
	 * 8 (x+1). The last point, or a step that does not move, gives -1.
	 */
	public int getDirection(int index)
	{
		if(index + 1 >= count)
			return -1;
		// signum lets points that are not neighbours give a facing too: (0,0) to (3,-5) counts as
		// 1.
		int dx = Integer.signum(xs[index + 1] - xs[index]);
		int dy = Integer.signum(ys[index + 1] - ys[index]);
		if(dx == 1 && dy == -1)
			return 1;
		if(dx == -1 && dy == 1)
			return 2;
		if(dx == -1 && dy == -1)
			return 3;
		if(dx == 1 && dy == 1)
			return 4;
		if(dx == -1)
			return 5;
		if(dy == 1)
			return 6;
		if(dy == -1)
			return 7;
		if(dx == 1)
			return 8;
		return -1;
	}
}
