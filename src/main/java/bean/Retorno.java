/*
 * Maps a RETORNO row keyed by the embedded RetornoPK and also binds from JSON, carrying mensagem,
 * itensmsg, status and a date. The fields listaRetornoItem, dataFiltro and dataRetorno are
 * @Transient: they travel in memory and in JSON but are never read from or written to the table.
 * ObjetoEnvio and ObjetoRetorno carry lists of this type.
 */
package bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "RETORNO")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Retorno implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private RetornoPK pk;

	/**
	 * ID is an ordinary column, not the identity; lookups and equality in the persistence context
	 * go by pk, and this mapping puts no uniqueness on id.
	 */
	@Column(name = "ID")
	private Long id;

	@Column(name = "MENSAGEM")
	private String mensagem;

	@Column(name = "ITENSMSG")
	private String itensmsg;

	/**
	 * columnDefinition only shapes generated DDL; at runtime the value is bound as a timestamp, so
	 * how much of the time of day reads back depends on what the DATE column stores.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATA", columnDefinition = "DATE")
	private Date data;

	@Column(name = "STATUS")
	private String status;

	@Transient
	private List<RetornoItem> listaRetornoItem;

	@Transient
	private String dataFiltro;

	@Transient
	private String dataRetorno;

	public RetornoPK getPk() {
		return pk;
	}

	public void setPk(RetornoPK pk) {
		this.pk = pk;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	public String getItensmsg() {
		return itensmsg;
	}

	public void setItensmsg(String itensmsg) {
		this.itensmsg = itensmsg;
	}

	public Date getData() {
		return data;
	}

	public void setData(Date data) {
		this.data = data;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<RetornoItem> getListaRetornoItem() {
		return listaRetornoItem;
	}

	public void setListaRetornoItem(List<RetornoItem> listaRetornoItem) {
		this.listaRetornoItem = listaRetornoItem;
	}

	public String getDataFiltro() {
		return dataFiltro;
	}

	public void setDataFiltro(String dataFiltro) {
		this.dataFiltro = dataFiltro;
	}

	public String getDataRetorno() {
		return dataRetorno;
	}

	public void setDataRetorno(String dataRetorno) {
		this.dataRetorno = dataRetorno;
	}

}
