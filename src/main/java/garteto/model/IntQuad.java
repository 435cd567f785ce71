package garteto.model;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Four ints given either directly or as the first four elements of a JSON array. If the array is
 * shorter, the exception is printed and the remaining fields stay 0. For example, [5, 6] gives 5,
 * 6, 0, 0.
 */
public class IntQuad {
	public IntQuad(int first, int second, int third, int fourth) {
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
	}

	public IntQuad(JSONArray array) {
		
		try {
			this.first = array.getInt(0);
			this.second = array.getInt(1);
			this.third = array.getInt(2);
			this.fourth = array.getInt(3);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public int first;
	public int second;
	public int third;
	public int fourth;
}
