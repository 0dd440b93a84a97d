/*
 * Maps a PREVDEVOL row whose ID the database generates; the other columns are only written through
 * setters, and JPA reads them by field access.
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

@Entity
@Table(name = "PREVDEVOL")
public class Prevdevol implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SEQUENCE without a named generator leaves the choice of sequence to the provider; the id is
	 * assigned during persist, and the class has no setter for it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "ID")
	private Long id;

	@Column(name = "CODCLI")
	private Integer codcli;

	@Column(name = "CODPROD")
	private Integer codprod;

	@Column(name = "QT")
	private Double qt;

	@Column(name = "RCA")
	private Integer rca;

	/**
	 * TIMESTAMP keeps the time of day along with the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATAENVIO")
	private Date dataenvio;

	public void setCodcli(Integer codcli) {
		this.codcli = codcli;
	}

	public void setCodprod(Integer codprod) {
		this.codprod = codprod;
	}

	public void setQt(Double qt) {
		this.qt = qt;
	}

	public void setRca(Integer rca) {
		this.rca = rca;
	}

	public void setDataenvio(Date dataenvio) {
		this.dataenvio = dataenvio;
	}

}
