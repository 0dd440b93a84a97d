/*
 * Maps one PEDIFV row keyed by the embedded PediFVPK; rows can be saved together with a PedcFV
 * through its cascaded listaItens.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "PEDIFV")
public class PediFV implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generation strategy is declared, so the key must be set through setPediFVPK before the
	 * row is persisted.
	 */
	@EmbeddedId
	private PediFVPK pediFVPK;

	@Column(name = "CODBARRA")
	private Long codbarra;

	@Column(name = "CODFILIAL")
	private String codfilial;

	@Column(name = "DESCRICAO")
	private String descricao;

	/**
	 * Double wrappers, so a NULL column reads back as null rather than 0; unboxing ptabela, pvenda
	 * or qtd without a check throws NullPointerException.
	 */
	@Column(name = "PTABELA")
	private Double ptabela;

	@Column(name = "PVENDA")
	private Double pvenda;

	@Column(name = "QTD")
	private Double qtd;

	public void setPediFVPK(PediFVPK pediFVPK) {
		this.pediFVPK = pediFVPK;
	}

	public void setCodbarra(Long codbarra) {
		this.codbarra = codbarra;
	}

	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Double getPtabela() {
		return ptabela;
	}

	public void setPtabela(Double ptabela) {
		this.ptabela = ptabela;
	}

	public Double getPvenda() {
		return pvenda;
	}

	public void setPvenda(Double pvenda) {
		this.pvenda = pvenda;
	}

	public Double getQtd() {
		return qtd;
	}

	public void setQtd(Double qtd) {
		this.qtd = qtd;
	}

}
