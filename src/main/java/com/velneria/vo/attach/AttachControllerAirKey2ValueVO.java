/*
 * Extends the stored key-to-IR-code bean with an air-conditioner state, which is held in memory
 * beside the inherited columns. The inherited clone copies only the parent's fields, so model,
 * temperature and wind must be copied separately.
 */
package com.velneria.vo.attach;

import com.velneria.vo.enums.EAAirModelEnum;
import com.velneria.vo.enums.EAAirWindEnum;

/**
 * An air-conditioner key with the model, temperature and wind its key stands for; these three are
 * worked out from the key and are not columns.
 */
public class AttachControllerAirKey2ValueVO extends AttachControllerKey2ValueVO{

	private static final long serialVersionUID = 1L;
	private EAAirModelEnum model;
	/**
	 * temperature is a plain int, so it reads 0 until set; no range is enforced here.
	 */
	private int temperature;
	private EAAirWindEnum wind;

	public EAAirModelEnum getModel() {
		return model;
	}
	public void setModel(EAAirModelEnum model) {
		this.model = model;
	}
	public int getTemperature() {
		return temperature;
	}
	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}
	public EAAirWindEnum getWind() {
		return wind;
	}
	public void setWind(EAAirWindEnum wind) {
		this.wind = wind;
	}
}
