/*
 * Carries two float quality values, one for sleep and one for exercise, through plain getters and
 * setters; both start at 0.
 */
package com.common.net.vo;

public class PetHealthQuality{

	private float sleepingQuality;//睡眠质量
	
	private float exerciseQuality;//运动量

	public float getSleepingQuality() {
		return sleepingQuality;
	}

	public void setSleepingQuality(float sleepingQuality) {
		this.sleepingQuality = sleepingQuality;
	}

	public float getExerciseQuality() {
		return exerciseQuality;
	}

	public void setExerciseQuality(float exerciseQuality) {
		this.exerciseQuality = exerciseQuality;
	}

}
