/**
 * A mutable x, y pair of ints with a state value that starts at zero.
 */
public final class Point
{
	public int x;
	public int y;
	public int state = 0;
	
	public Point()
	{
	}
	public Point(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
