/*
 * JPA entity mapped to table RETORNOITEM, identified by the embedded composite key RetornoItemPK
 * held in pk; id and mensagem are ordinary columns, and Jackson skips unknown JSON properties when
 * binding it.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "RETORNOITEM")
@JsonIgnoreProperties(ignoreUnknown = true)
public class RetornoItem implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private RetornoItemPK pk;

	/**
	 * A plain column, not the identifier; the identity of a row is pk.
	 */
	@Column(name = "ID")
	private Long id;

	@Column(name = "MENSAGEM")
	private String mensagem;

	/**
	 * The RCA column is also mapped inside pk as an Integer; insertable and updatable false make
	 * this String copy read-only, so JPA writes the column through the key alone.
	 */
	@Column(name = "RCA", insertable = false, updatable = false)
	private String rca;

	public RetornoItemPK getPk() {
		return pk;
	}

	public void setPk(RetornoItemPK pk) {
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

	public String getRca() {
		return rca;
	}

	public void setRca(String rca) {
		this.rca = rca;
	}

}
