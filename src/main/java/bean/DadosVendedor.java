/*
 * A serializable class for JSON binding that carries a Long codvend, Double latitude and
 * longitude, and a string nivelBateria. Unknown JSON keys are skipped instead of failing the bind,
 * and absent ones leave the field null.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DadosVendedor implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codvend;

	private Double latitude;

	private Double longitude;

	/**
	 * Held as text, so any numeric level must be parsed by whoever reads it.
	 */
	private String nivelBateria;

	public Long getCodvend() {
		return codvend;
	}

	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getNivelBateria() {
		return nivelBateria;
	}

	public void setNivelBateria(String nivelBateria) {
		this.nivelBateria = nivelBateria;
	}

}
