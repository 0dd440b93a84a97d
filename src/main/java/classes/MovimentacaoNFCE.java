/*
 * Serializable line record whose values are all strings; only getSeq alters data on read, and the
 * rest store and return exactly what they were given.
 */
package classes;

import java.io.Serializable;

import util.Utils;

public class MovimentacaoNFCE implements Serializable {

    private static final long serialVersionUID = 1L;
    private String seq;
    private String codprod;
    private String descricao;
    private String qtde;
    private String unidade;
    private String vluni;
    private String vltotal;

    /**
     * Each call passes seq through Utils.lpadTo with width 3 and fill '0' and writes the result
     * back to the field, so reading changes state, and a later setSeq replaces the formatted value
     * until the next read.
     */
    public String getSeq() {
        this.seq = Utils.lpadTo(this.seq, 3, '0');
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getCodprod() {
        return codprod;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getQtde() {
        return qtde;
    }

    public String getUnidade() {
        return unidade;
    }

    public String getVluni() {
        return vluni;
    }

    public String getVltotal() {
        return vltotal;
    }

    public void setCodprod(String codprod) {
        this.codprod = codprod;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setQtde(String qtde) {
        this.qtde = qtde;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public void setVluni(String vluni) {
        this.vluni = vluni;
    }

    public void setVltotal(String vltotal) {
        this.vltotal = vltotal;
    }
}
