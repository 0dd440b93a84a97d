/*
 * Plain serializable holder, not a JPA entity, that pairs codcliandroid with codcli and adds
 * status and retorno text. Jackson ignores unknown JSON properties when reading it, and each field
 * stays null until it is set.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Retornocli implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long codcliandroid;

	private Long codcli;

	private String status;

	private String retorno;

	public Long getCodcliandroid() {
		return codcliandroid;
	}

	public void setCodcliandroid(Long codcliandroid) {
		this.codcliandroid = codcliandroid;
	}

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRetorno() {
		return retorno;
	}

	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}

}
