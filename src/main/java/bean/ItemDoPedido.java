/*
 * Carries one order line bound from JSON, with unknown keys ignored. It holds the product number,
 * description, branch, quantity and prices, several flag strings, three Double counts, an exchange
 * product with its price and barcode, unit and packaging text, an image string, and lot, date and
 * remark text. Nothing here computes or checks anything. The only behaviour is in the field types:
 * absent primitive keys bind as 0 or 0.0, while absent wrapper and string keys bind as null.
 */
package bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ItemDoPedido implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so a JSON line with no key for it binds as 0 rather than null. Callers
	 * cannot tell "missing" apart from a real 0.
	 */
	private int pedidoItemProduto;

	private String pedidoItemProdutoDescricao;

	private String pedidoItemCodFilial;

	/**
	 * pedidoItemQtd, pedidoItemPTabela and pedidoItemVlTabela are primitive doubles that default
	 * to 0.0. The two price fields are stored independently, and neither is computed from the
	 * other.
	 */
	private double pedidoItemQtd;

	private double pedidoItemPTabela;

	private double pedidoItemVlTabela;

	private String pedidoCodbarra;

	/**
	 * These flags are held as strings, and this class never checks their values. Each reader must
	 * compare the text itself and decide how to treat null.
	 */
	private String pedidoItemUsaFatorMaster;

	private String pedidoItemGerarSaldoFlexVenda;

	private String pedidoUsaVerbaFlexCred;

	private String pedidoUsaVerbaFlexDeb;

	/**
	 * Unlike pedidoItemQtd, the three counts are Double wrappers, so an absent one stays null.
	 * Unboxing it to double without a null check throws NullPointerException.
	 */
	private Double pedidoItemQtMofados;

	private Double pedidoItemQtVencidos;

	private Double pedidoItemQtAvarias;

	/**
	 * The exchange fields follow the primitive rule: pedidoItemProdutoTroca binds as 0 and
	 * pedidoItemPTabelaTroca as 0.0 when absent. Only the barcode can be null.
	 */
	private int pedidoItemProdutoTroca;

	private double pedidoItemPTabelaTroca;

	private String pedidoItemCodBarraProdTroca;

	private String pedidoItemUnidade;

	private String pedidoItemEmbalagem;

	/**
	 * A string, not a stream, so it serializes with the rest of the object.
	 */
	private String imagem;

	/**
	 * Jackson builds these property names from getOBS, getNUMLOTE, getDTFAB and getDTVENC and
	 * lowercases the leading capitals. The JSON keys are therefore obs, numlote, dtfab and dtvenc.
	 * An upper-case key such as OBS does not match and is dropped under ignoreUnknown.
	 */
	private String OBS;

	private String NUMLOTE;

	private String DTFAB;

	/**
	 * DTFAB and DTVENC are text dates, so their format is whatever the sender used.
	 */
	private String DTVENC;

	public int getPedidoItemProduto() {
		return pedidoItemProduto;
	}

	public void setPedidoItemProduto(int pedidoItemProduto) {
		this.pedidoItemProduto = pedidoItemProduto;
	}

	public String getPedidoItemProdutoDescricao() {
		return pedidoItemProdutoDescricao;
	}

	public void setPedidoItemProdutoDescricao(String pedidoItemProdutoDescricao) {
		this.pedidoItemProdutoDescricao = pedidoItemProdutoDescricao;
	}

	public String getPedidoItemCodFilial() {
		return pedidoItemCodFilial;
	}

	public void setPedidoItemCodFilial(String pedidoItemCodFilial) {
		this.pedidoItemCodFilial = pedidoItemCodFilial;
	}

	public double getPedidoItemQtd() {
		return pedidoItemQtd;
	}

	public void setPedidoItemQtd(double pedidoItemQtd) {
		this.pedidoItemQtd = pedidoItemQtd;
	}

	public double getPedidoItemPTabela() {
		return pedidoItemPTabela;
	}

	public void setPedidoItemPTabela(double pedidoItemPTabela) {
		this.pedidoItemPTabela = pedidoItemPTabela;
	}

	public double getPedidoItemVlTabela() {
		return pedidoItemVlTabela;
	}

	public void setPedidoItemVlTabela(double pedidoItemVlTabela) {
		this.pedidoItemVlTabela = pedidoItemVlTabela;
	}

	public String getPedidoCodbarra() {
		return pedidoCodbarra;
	}

	public void setPedidoCodbarra(String pedidoCodbarra) {
		this.pedidoCodbarra = pedidoCodbarra;
	}

	public String getPedidoItemUsaFatorMaster() {
		return pedidoItemUsaFatorMaster;
	}

	public void setPedidoItemUsaFatorMaster(String pedidoItemUsaFatorMaster) {
		this.pedidoItemUsaFatorMaster = pedidoItemUsaFatorMaster;
	}

	public String getPedidoItemGerarSaldoFlexVenda() {
		return pedidoItemGerarSaldoFlexVenda;
	}

	public void setPedidoItemGerarSaldoFlexVenda(String pedidoItemGerarSaldoFlexVenda) {
		this.pedidoItemGerarSaldoFlexVenda = pedidoItemGerarSaldoFlexVenda;
	}

	public String getPedidoUsaVerbaFlexCred() {
		return pedidoUsaVerbaFlexCred;
	}

	public void setPedidoUsaVerbaFlexCred(String pedidoUsaVerbaFlexCred) {
		this.pedidoUsaVerbaFlexCred = pedidoUsaVerbaFlexCred;
	}

	public String getPedidoUsaVerbaFlexDeb() {
		return pedidoUsaVerbaFlexDeb;
	}

	public void setPedidoUsaVerbaFlexDeb(String pedidoUsaVerbaFlexDeb) {
		this.pedidoUsaVerbaFlexDeb = pedidoUsaVerbaFlexDeb;
	}

	public Double getPedidoItemQtMofados() {
		return pedidoItemQtMofados;
	}

	public void setPedidoItemQtMofados(Double pedidoItemQtMofados) {
		this.pedidoItemQtMofados = pedidoItemQtMofados;
	}

	public Double getPedidoItemQtVencidos() {
		return pedidoItemQtVencidos;
	}

	public void setPedidoItemQtVencidos(Double pedidoItemQtVencidos) {
		this.pedidoItemQtVencidos = pedidoItemQtVencidos;
	}

	public Double getPedidoItemQtAvarias() {
		return pedidoItemQtAvarias;
	}

	public void setPedidoItemQtAvarias(Double pedidoItemQtAvarias) {
		this.pedidoItemQtAvarias = pedidoItemQtAvarias;
	}

	public int getPedidoItemProdutoTroca() {
		return pedidoItemProdutoTroca;
	}

	public void setPedidoItemProdutoTroca(int pedidoItemProdutoTroca) {
		this.pedidoItemProdutoTroca = pedidoItemProdutoTroca;
	}

	public double getPedidoItemPTabelaTroca() {
		return pedidoItemPTabelaTroca;
	}

	public void setPedidoItemPTabelaTroca(double pedidoItemPTabelaTroca) {
		this.pedidoItemPTabelaTroca = pedidoItemPTabelaTroca;
	}

	public String getPedidoItemCodBarraProdTroca() {
		return pedidoItemCodBarraProdTroca;
	}

	public void setPedidoItemCodBarraProdTroca(String pedidoItemCodBarraProdTroca) {
		this.pedidoItemCodBarraProdTroca = pedidoItemCodBarraProdTroca;
	}

	public String getPedidoItemUnidade() {
		return pedidoItemUnidade;
	}

	public void setPedidoItemUnidade(String pedidoItemUnidade) {
		this.pedidoItemUnidade = pedidoItemUnidade;
	}

	public String getPedidoItemEmbalagem() {
		return pedidoItemEmbalagem;
	}

	public void setPedidoItemEmbalagem(String pedidoItemEmbalagem) {
		this.pedidoItemEmbalagem = pedidoItemEmbalagem;
	}

	public String getImagem() {
		return imagem;
	}

	public void setImagem(String imagem) {
		this.imagem = imagem;
	}

	public String getOBS() {
		return OBS;
	}

	/**
	 * The parameter differs from the field only in case, so the bare assignment writes the field
	 * without needing this.
	 */
	public void setOBS(String oBS) {
		OBS = oBS;
	}

	public String getNUMLOTE() {
		return NUMLOTE;
	}

	public void setNUMLOTE(String nUMLOTE) {
		NUMLOTE = nUMLOTE;
	}

	public String getDTFAB() {
		return DTFAB;
	}

	public void setDTFAB(String dTFAB) {
		DTFAB = dTFAB;
	}

	public String getDTVENC() {
		return DTVENC;
	}

	public void setDTVENC(String dTVENC) {
		DTVENC = dTVENC;
	}

}
