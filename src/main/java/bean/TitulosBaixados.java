/*
 * JPA entity for table TITULOSBAIXADOS holding a generated ID and the DTENVIO timestamp.
 */
package bean;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "TITULOSBAIXADOS")
@JsonIgnoreProperties(ignoreUnknown = true)
public class TitulosBaixados implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The provider assigns id from a sequence when the entity is persisted, so a new instance
	 * leaves it null; the sequence used is the provider's default.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "ID")
	private Long id;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DTENVIO")
	private Date dtenvio;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getDtenvio() {
		return dtenvio;
	}

	public void setDtenvio(Date dtenvio) {
		this.dtenvio = dtenvio;
	}

}
