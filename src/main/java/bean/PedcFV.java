/*
 * Maps one PEDCFV row together with its PediFV rows in PEDIFV. The row's identity is the four-part
 * PedcFVPK, and a cascaded one-to-many links the items through CODCLI, CODRCA, DTHORAPEDIDO and
 * NUMPEDRCA. Code fills an instance through the setters, attaches listaItens and persists it once,
 * and the items follow through the cascade.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "PEDCFV")
public class PedcFV implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Mapping annotations sit on fields, so JPA reads and writes the fields directly, and setters
	 * are enough for persistence even where no getter exists.
	 */
	@EmbeddedId
	private PedcFVPK pedcFVPK;

	@Column(name = "CODCOB")
	private String codcob;

	@Column(name = "CODFILIAL")
	private String codfilial;

	@Column(name = "CODFUNC")
	private Long codfunc;

	@Column(name = "CODPLPAG")
	private Integer codplpag;

	@Column(name = "OBS1")
	private String obs1;

	@Column(name = "OBS2")
	private String obs2;

	@Column(name = "TIPOVENDA")
	private Integer tipovenda;

	@Column(name = "STATUS")
	private String status;

	@Column(name = "CLIENTE")
	private String cliente;

	@Column(name = "VLTOTALPED")
	private Double vltotalped;

	@Column(name = "VLTOTALTABELA")
	private Double vltotaltabela;

	/**
	 * With CascadeType.ALL, persist, merge and remove on this entity also apply to each PediFV in
	 * listaItens. The join columns name columns of PEDIFV that reference the same-named key
	 * columns here.
	 */
	@OneToMany(cascade = CascadeType.ALL)
	@JoinColumns({ @JoinColumn(name = "CODCLI", referencedColumnName = "CODCLI"),
			@JoinColumn(name = "CODRCA", referencedColumnName = "CODRCA"),
			@JoinColumn(name = "DTHORAPEDIDO", referencedColumnName = "DTHORAPEDIDO"),
			@JoinColumn(name = "NUMPEDRCA", referencedColumnName = "NUMPEDRCA") })
	private List<PediFV> listaItens;

	/**
	 * No generation strategy is declared, so the key must be assigned here before the entity is
	 * persisted.
	 */
	public void setPedcFVPK(PedcFVPK pedcFVPK) {
		this.pedcFVPK = pedcFVPK;
	}

	public void setCodcob(String codcob) {
		this.codcob = codcob;
	}

	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}

	public void setCodfunc(Long codfunc) {
		this.codfunc = codfunc;
	}

	public void setCodplpag(Integer codplpag) {
		this.codplpag = codplpag;
	}

	public void setObs1(String obs1) {
		this.obs1 = obs1;
	}

	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}

	public void setTipovenda(Integer tipovenda) {
		this.tipovenda = tipovenda;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public void setVltotalped(Double vltotalped) {
		this.vltotalped = vltotalped;
	}

	public void setVltotaltabela(Double vltotaltabela) {
		this.vltotaltabela = vltotaltabela;
	}

	public void setListaItens(List<PediFV> listaItens) {
		this.listaItens = listaItens;
	}

}
