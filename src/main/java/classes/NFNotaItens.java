/*
 * Serializable item record mixing string, BigDecimal and Long values behind getter and setter
 * pairs. Only setPerdesc checks its input, replacing null or negative values with zero; every
 * other setter stores what it receives. Fields with related names, such as quantidade and qt,
 * valor, preco and valorDanfe, or vlst and vlstDanfe, are separate, so setting one never updates
 * another, and callers must fill each one they need.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;

public class NFNotaItens implements Serializable {

    /**
     * Fixed serialization id; keep it unchanged while the fields stay compatible, so that stored
     * or transmitted instances still deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String produto;
    private String unidade;
    private String quantidade;
    private String valor;
    private String total;
    private String vlst;
    private String embalagem;
    private String clafiscal;
    private String sittribut;
    private String codfiscalitem;
    private String qt;
    private String preco;
    private String subtot;
    /**
     * The BigDecimal fields keep whatever scale the caller gave and accept null and negatives,
     * apart from perdesc.
     */
    private BigDecimal baseicm_item;
    private BigDecimal vlicm_item;
    private BigDecimal vlipi_item;
    private BigDecimal pericm_item;
    private BigDecimal peripi;
    /**
     * Unlike codbarra, codprod is a boxed Long, so it is null until set.
     */
    private Long codprod;
    private String codbarra;
    /**
     * Stays null until setPerdesc is first called, since no constructor sets it; after that the
     * setter never leaves it null.
     */
    private BigDecimal perdesc;
    private BigDecimal valorDanfe;
    private BigDecimal totalDanfe;
    private BigDecimal vlstDanfe;
    private String numlote;
    private String obsprod;

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getVlst() {
        return vlst;
    }

    public void setVlst(String vlst) {
        this.vlst = vlst;
    }

    public Long getCodprod() {
        return codprod;
    }

    public void setCodprod(Long codprod) {
        this.codprod = codprod;
    }

    public String getCodbarra() {
        return codbarra;
    }

    public void setCodbarra(String codbarra) {
        this.codbarra = codbarra;
    }

    public String getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(String embalagem) {
        this.embalagem = embalagem;
    }

    public String getClafiscal() {
        return clafiscal;
    }

    public void setClafiscal(String clafiscal) {
        this.clafiscal = clafiscal;
    }

    public String getSittribut() {
        return sittribut;
    }

    public void setSittribut(String sittribut) {
        this.sittribut = sittribut;
    }

    public String getCodfiscalitem() {
        return codfiscalitem;
    }

    public void setCodfiscalitem(String codfiscalitem) {
        this.codfiscalitem = codfiscalitem;
    }

    public String getQt() {
        return qt;
    }

    public void setQt(String qt) {
        this.qt = qt;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public String getSubtot() {
        return subtot;
    }

    public void setSubtot(String subtot) {
        this.subtot = subtot;
    }

    public BigDecimal getPerdesc() {
        return perdesc;
    }

    public void setPerdesc(BigDecimal perdesc) {
        // compareTo ignores scale, so 0.00 passes and is kept with its scale, while -0.5 or null
        // fail and are replaced below; 2.5 is stored as given.
        if (perdesc != null && (perdesc.compareTo(new BigDecimal(0)) >= 0)) {
            this.perdesc = perdesc;
        } else {
            // A new zero with scale 0 stands in for null or negative input, so getPerdesc never
            // returns a negative or null after any set.
            this.perdesc = new BigDecimal(0);
        }
    }

    public BigDecimal getBaseicm_item() {
        return baseicm_item;
    }

    public void setBaseicm_item(BigDecimal baseicm_item) {
        this.baseicm_item = baseicm_item;
    }

    public BigDecimal getVlicm_item() {
        return vlicm_item;
    }

    public void setVlicm_item(BigDecimal vlicm_item) {
        this.vlicm_item = vlicm_item;
    }

    public BigDecimal getVlipi_item() {
        return vlipi_item;
    }

    public void setVlipi_item(BigDecimal vlipi_item) {
        this.vlipi_item = vlipi_item;
    }

    public BigDecimal getPericm_item() {
        return pericm_item;
    }

    public void setPericm_item(BigDecimal pericm_item) {
        this.pericm_item = pericm_item;
    }

    public BigDecimal getPeripi() {
        return peripi;
    }

    public void setPeripi(BigDecimal peripi) {
        this.peripi = peripi;
    }

    public BigDecimal getValorDanfe() {
        return valorDanfe;
    }

    /**
     * Set independently of valor; nothing here derives one from the other.
     */
    public void setValorDanfe(BigDecimal valorDanfe) {
        this.valorDanfe = valorDanfe;
    }

    public BigDecimal getTotalDanfe() {
        return totalDanfe;
    }

    public void setTotalDanfe(BigDecimal totalDanfe) {
        this.totalDanfe = totalDanfe;
    }

    public BigDecimal getVlstDanfe() {
        return vlstDanfe;
    }

    public void setVlstDanfe(BigDecimal vlstDanfe) {
        this.vlstDanfe = vlstDanfe;
    }

    public String getObsprod() {
        return obsprod;
    }

    public void setObsprod(String obsprod) {
        this.obsprod = obsprod;
    }

    public String getNumlote() {
        return numlote;
    }

    /**
     * numlote and obsprod, like the other strings, accept null and empty text unchanged.
     */
    public void setNumlote(String numlote) {
        this.numlote = numlote;
    }
}
