/*
 * A JSON-bound record of a Long codcli, Double latitude and longitude, and a string status.
 * Unknown JSON keys are ignored, and any absent value stays null.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizacaoCliente implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codcli;

	private Double latitude;

	private Double longitude;

	/**
	 * status is free text, and no set of allowed values is enforced here.
	 */
	private String status;

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
