/*
 * A JPA entity for table MENSRCA with a Long ID, a Long CODVEND and a string TIPO. Unknown JSON
 * keys are ignored when binding.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "MENSRCA")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mensrca implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must set id before persisting. Two objects with the
	 * same id map to the same row.
	 */
	@Id
	@Column(name = "ID")
	private Long id;

	@Column(name = "CODVEND")
	private Long codvend;

	@Column(name = "TIPO")
	private String tipo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getCodvend() {
		return codvend;
	}

	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

}
