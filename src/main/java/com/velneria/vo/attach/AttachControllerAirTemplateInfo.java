/*
 * Serializable settings bean for an air-conditioner template panel. Each enable flag is paired
 * with the default value next to it, covering model, wind direction and wind speed, and a default
 * temperature is held alone. Nothing here ties a flag to its default, so a default may be set
 * while its flag is false.
 */
package com.velneria.vo.attach;

import com.velneria.vo.enums.EAAirEnum;

import java.io.Serializable;

/**
 * What the panel of a downloaded air-conditioner template offers: whether model, wind direction
 * and wind speed can be switched, and the values it starts with.
 */
public class AttachControllerAirTemplateInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * On a fresh instance the flags are false and the enum defaults are null, so it offers no
	 * switches and no start values until filled.
	 */
	private boolean modelEnable;
	private EAAirEnum.ModelEnum defaultModel;
	private boolean windDirEnable;
	private EAAirEnum.WindEnum defaultWindDir;
	private boolean windSpeedEnable;
	private EAAirEnum.WSpeedEnum defaultWindSpeed;
	/**
	 * defaultTemperature is an int that reads 0 when never set; no range is kept here.
	 */
	private int defaultTemperature;

	public boolean isModelEnable() {
		return modelEnable;
	}
	public void setModelEnable(boolean modelEnable) {
		this.modelEnable = modelEnable;
	}
	public EAAirEnum.ModelEnum getDefaultModel() {
		return defaultModel;
	}
	public void setDefaultModel(EAAirEnum.ModelEnum defaultModel) {
		this.defaultModel = defaultModel;
	}
	public boolean isWindDirEnable() {
		return windDirEnable;
	}
	public void setWindDirEnable(boolean windDirEnable) {
		this.windDirEnable = windDirEnable;
	}
	public EAAirEnum.WindEnum getDefaultWindDir() {
		return defaultWindDir;
	}
	public void setDefaultWindDir(EAAirEnum.WindEnum defaultWindDir) {
		this.defaultWindDir = defaultWindDir;
	}
	public boolean isWindSpeedEnable() {
		return windSpeedEnable;
	}
	public void setWindSpeedEnable(boolean windSpeedEnable) {
		this.windSpeedEnable = windSpeedEnable;
	}
	public EAAirEnum.WSpeedEnum getDefaultWindSpeed() {
		return defaultWindSpeed;
	}
	public void setDefaultWindSpeed(EAAirEnum.WSpeedEnum defaultWindSpeed) {
		this.defaultWindSpeed = defaultWindSpeed;
	}
	public int getDefaultTemperature() {
		return defaultTemperature;
	}
	public void setDefaultTemperature(int defaultTemperature) {
		this.defaultTemperature = defaultTemperature;
	}
}
