package com.project.mocha_patient.model;

/**
 * Adds a label and tag to the nutrition values; neither field is written by writeToParcel, so both
 * are lost when parcelled.
 */
public final class DetailedFoodFacts extends NutritionFacts {
	/** 名称 */
	private String label;
	/**
	 * Only a getter exists, so tag stays null unless set elsewhere in this class.
	 */
	private String tag;


	/**
	 * 获得标签
	 * 
	 * @return 标签名
	 */
	public String getTag() {
		return tag;
	}
	/**
	 * 设置名称
	 * 
	 * @param label
	 *            名称
	 */

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
