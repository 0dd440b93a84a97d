/*
 * A JPA entity for table MOTIVOATENDIMENTO with a sequence-generated Long ID. It holds CLIENTE and
 * OBSERVACAO text, CODCLI and CODRCA codes, a DATAATENDIMENTO date, LATITUDE and LONGITUDE, and
 * two Long numbers NUMPEDCEFAS and NUMPEDRCA. Jackson ignores unknown JSON keys. The ID has no
 * accessor here, so it is read and written only through the persistence provider.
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
@Table(name = "MOTIVOATENDIMENTO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Motivoatendimento implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The provider fills the ID from a database sequence on persist, and no setter exists to
	 * assign it by hand.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.SEQUENCE)
	@Column(name = "ID")
	private Long id;

	@Column(name = "CLIENTE")
	private String cliente;

	@Column(name = "CODCLI")
	private Long codcli;

	@Column(name = "CODRCA")
	private Long codrca;

	/**
	 * columnDefinition only shapes the column when the provider generates the schema, making it
	 * DATE. The field is still bound as a TIMESTAMP value.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATAATENDIMENTO", columnDefinition = "DATE")
	private Date dataatendimento;

	/**
	 * LATITUDE and LONGITUDE are Long here, unlike the Double coordinates in LocalizacaoCliente,
	 * so they hold whole numbers only.
	 */
	@Column(name = "LATITUDE")
	private Long latitude;

	@Column(name = "LONGITUDE")
	private Long longitude;

	/**
	 * NUMPEDCEFAS and NUMPEDRCA are separate nullable Long columns, and neither is derived from
	 * the other.
	 */
	@Column(name = "NUMPEDCEFAS")
	private Long numpedcefas;

	@Column(name = "NUMPEDRCA")
	private Long numpedrca;

	/**
	 * Free text with no length check in this mapping, so any limit comes from the database column.
	 */
	@Column(name = "OBSERVACAO")
	private String observacao;

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public Long getCodrca() {
		return codrca;
	}

	public void setCodrca(Long codrca) {
		this.codrca = codrca;
	}

	public Date getDataatendimento() {
		return dataatendimento;
	}

	public void setDataatendimento(Date dataatendimento) {
		this.dataatendimento = dataatendimento;
	}

	public Long getLatitude() {
		return latitude;
	}

	public void setLatitude(Long latitude) {
		this.latitude = latitude;
	}

	public Long getLongitude() {
		return longitude;
	}

	public void setLongitude(Long longitude) {
		this.longitude = longitude;
	}

	public Long getNumpedcefas() {
		return numpedcefas;
	}

	public void setNumpedcefas(Long numpedcefas) {
		this.numpedcefas = numpedcefas;
	}

	public Long getNumpedrca() {
		return numpedrca;
	}

	public void setNumpedrca(Long numpedrca) {
		this.numpedrca = numpedrca;
	}

	public String getObservacao() {
		return observacao;
	}

	public void setObservacao(String observacao) {
		this.observacao = observacao;
	}

}
