package garteto.model;

import android.database.Cursor;

import garteto.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A timed map task built from a database row or from a compact JSON object. Both paths set type to
 * "map", count the seconds elapsed since removeDate and take gridX and gridY from the position
 * text. update then adds the price, name, exp and claim time, and computes remainingTime. The
 * elapsed time is measured once, when the task is built, so remainingTime is fixed from that
 * moment.
 */
public class MapTask extends Item2 {
	public int id;
	public int itemId2;
	public int speedUp;
	public String position;
	public String removeDate = "";
	public int elapsedTime;
	public int rewardDiamond;

	public int price2;
	public int exp;
	public int claimTimeInSeconds;
	public int remainingTime = 0;
	
	public MapTask(Cursor curs) {
		super();

		this.id = curs.getInt(curs.getColumnIndex("_id"));
		this.itemId2 = curs.getInt(curs.getColumnIndex("item_id"));
		this.position = curs.getString(curs.getColumnIndex("position"));

		// A null remove_date leaves removeDate as "" and elapsedTime as 0.
		if (!curs.isNull(curs
				.getColumnIndex("remove_date"))) {
			this.removeDate = curs.getString(curs
					.getColumnIndex("remove_date"));
			this.elapsedTime = AppUtils.secondsSince(this.removeDate);
		}

		this.speedUp = curs.getInt(curs.getColumnIndex("speed_up"));
		this.rewardDiamond = curs.getInt(curs.getColumnIndex("reward_diamond"));

		this.type = "map";

		parsePosition();
	}

	public MapTask(JSONObject json) {
		super();

		try {
			this.id = json.getInt("id");
			this.itemId2 = json.getInt("it_id");
			this.position = json.getString("p");
			this.removeDate = json.getString("date");
			// An empty date skips the elapsed-time count, which then stays 0.
			if (!this.removeDate.equals("")) {
				this.elapsedTime = AppUtils.secondsSince(this.removeDate);
			}
			this.speedUp = json.getInt("speed");
			this.rewardDiamond = json.getInt("d");

			this.type = "map";

			parsePosition();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void update(JSONObject json) {
		try {
			price2 = json.getInt("price");
			name = json.getString("name");
			exp = json.getInt("exp");
			claimTimeInSeconds = json.getInt("claim_time_in_seconds");
			// For example, a claim time of 3600 with 1000 seconds elapsed gives 2600. Once the
			// elapsed time passes the claim time, the result goes negative.
			remainingTime = claimTimeInSeconds - elapsedTime;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the text after the first colon in each of the first two comma parts, so "x:4,y:7"
	 * gives a gridX of 4 and a gridY of 7. The key names are ignored. Text without at least two
	 * such parts throws.
	 */
	private void parsePosition() {

		String[] pos = this.position.split(",");

		gridX = Integer.valueOf(pos[0].split(":")[1]);
		gridY = Integer.valueOf(pos[1].split(":")[1]);
	}

	public boolean isFinished() {
		// Before update runs, claimTimeInSeconds is 0, so the task counts as finished whenever
		// elapsedTime is zero or more.
		return (this.elapsedTime >= this.claimTimeInSeconds || this.speedUp == 1);
	}
}
