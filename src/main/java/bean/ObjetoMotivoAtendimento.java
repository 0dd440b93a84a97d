/*
 * Wraps listaMotivos, a list of Motivoatendimento, for JSON binding; unlike the same-named field
 * in ObjetoEnvio it has no initializer, so it stays null when omitted.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoMotivoAtendimento implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Motivoatendimento> listaMotivos;

	public List<Motivoatendimento> getListaMotivos() {
		return listaMotivos;
	}

	public void setListaMotivos(List<Motivoatendimento> listaMotivos) {
		this.listaMotivos = listaMotivos;
	}

}
