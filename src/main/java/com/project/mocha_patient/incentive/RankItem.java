/*
 * Holds one ranking row as plain public fields; a new row has a blue bar, an empty name, zero fill
 * and a count of "0".
 */
package com.project.mocha_patient.incentive;

import android.graphics.Color;

public final class RankItem {
	
	public static final int RED = Color.rgb(255, 0, 0);
	
	public int rank;
	public int barColor;
	public String username;
	public double completePercent = 0.0;
	public String daysText;
	
	public RankItem() {
		barColor = Color.rgb(49, 86, 130);
		username = "";
		completePercent = 0.0;
		daysText = "0";
	}
}
