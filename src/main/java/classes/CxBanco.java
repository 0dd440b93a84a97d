/*
 * Holds one record as string properties, each reached through a plain getter and setter pair, and
 * is serializable. Eight getters (numag, numconta, numconvenio, numcarteira, numcarteira3,
 * proxnossonumbco, tipocob, classifboleto) turn a null field into an empty string, while the
 * others return the field as stored. clone builds its copy by reading every property through those
 * getters and writing it through the setters, so the empty-string substitution carries into the
 * copy.
 */
package classes;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;

public class CxBanco implements Serializable {

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as null, and no constructor or setter checks its value, so null, empty or
     * any other text is accepted as given.
     */
    private String codcxbco;
    private String nome;
    private String numbco;
    private String numag;
    private String numconta;
    private String numconvenio;
    private String numcarteira;
    private String numcarteira3;
    private String proxnossonumbco;
    private String tipocob;
    private String variacao;
    private String codfilial;
    private String conveniounicred;
    private String filial;
    private String cpfcnpj;
    private String endereco;
    private String bairro;
    private String cidade;
    private String estado;
    private String cep;
    private String telefone;
    private String classifboleto;
    private String conveniobrural_bradesco;
    private String conveniobsafra_bradesco;
    private String codfactory;
    private String numcontrato;
    private String posto;
    private String numagsicredi;
    private String numconveniosicredi;

    public String getCodcxbco() {
        return codcxbco;
    }

    public String getNome() {
        return nome;
    }

    public String getNumbco() {
        return numbco;
    }

    /**
     * Returns an empty string in place of null, so callers can concatenate the result or call
     * String methods on it without a null check; the field itself keeps null.
     */
    public String getNumag() {
        return numag == null ? "" : numag;
    }

    public String getNumconta() {
        return numconta == null ? "" : numconta;
    }

    public String getNumconvenio() {
        return numconvenio == null ? "" : numconvenio;
    }

    public String getNumcarteira() {
        return numcarteira == null ? "" : numcarteira;
    }

    public String getNumcarteira3() {
        return numcarteira3 == null ? "" : numcarteira3;
    }

    public String getProxnossonumbco() {
        return proxnossonumbco == null ? "" : proxnossonumbco;
    }

    public String getTipocob() {
        return tipocob == null ? "" : tipocob;
    }

    /**
     * Returns null when unset, unlike the empty-string getters just above, so callers must check
     * before using the result.
     */
    public String getVariacao() {
        return variacao;
    }

    public String getCodfilial() {
        return codfilial;
    }

    public String getConveniounicred() {
        return conveniounicred;
    }

    public String getFilial() {
        return filial;
    }

    public String getCpfcnpj() {
        return cpfcnpj;
    }

    public String getEndereco() {
        return endereco;
    }

    public String getBairro() {
        return bairro;
    }

    public String getCidade() {
        return cidade;
    }

    public String getEstado() {
        return estado;
    }

    public String getCep() {
        return cep;
    }

    public String getTelefone() {
        return telefone;
    }

    public String getClassifboleto() {
        return classifboleto == null ? "" : classifboleto;
    }

    public String getConveniobrural_bradesco() {
        return conveniobrural_bradesco;
    }

    public String getConveniobsafra_bradesco() {
        return conveniobsafra_bradesco;
    }

    public String getCodfactory() {
        return codfactory;
    }

    public void setCodcxbco(String codcxbco) {
        this.codcxbco = codcxbco;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setNumbco(String numbco) {
        this.numbco = numbco;
    }

    /**
     * Stores the value unchanged, including null; the empty-string fallback lives only in
     * getNumag.
     */
    public void setNumag(String numag) {
        this.numag = numag;
    }

    public void setNumconta(String numconta) {
        this.numconta = numconta;
    }

    public void setNumconvenio(String numconvenio) {
        this.numconvenio = numconvenio;
    }

    public void setNumcarteira(String numcarteira) {
        this.numcarteira = numcarteira;
    }

    public void setNumcarteira3(String numcarteira3) {
        this.numcarteira3 = numcarteira3;
    }

    public void setProxnossonumbco(String proxnossonumbco) {
        this.proxnossonumbco = proxnossonumbco;
    }

    public void setTipocob(String tipocob) {
        this.tipocob = tipocob;
    }

    public void setVariacao(String variacao) {
        this.variacao = variacao;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    public void setConveniounicred(String conveniounicred) {
        this.conveniounicred = conveniounicred;
    }

    public void setFilial(String filial) {
        this.filial = filial;
    }

    public void setCpfcnpj(String cpfcnpj) {
        this.cpfcnpj = cpfcnpj;
    }

    public void setEndereco(String endereco) {
        this.endereco = endereco;
    }

    public void setBairro(String bairro) {
        this.bairro = bairro;
    }

    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public void setCep(String cep) {
        this.cep = cep;
    }

    public void setTelefone(String telefone) {
        this.telefone = telefone;
    }

    public void setClassifboleto(String classifboleto) {
        this.classifboleto = classifboleto;
    }

    public void setConveniobrural_bradesco(String conveniobrural_bradesco) {
        this.conveniobrural_bradesco = conveniobrural_bradesco;
    }

    public void setConveniobsafra_bradesco(String conveniobsafra_bradesco) {
        this.conveniobsafra_bradesco = conveniobsafra_bradesco;
    }

    public void setCodfactory(String codfactory) {
        this.codfactory = codfactory;
    }

    /**
     * Copies through BeanUtils instead of Object.clone, so the class needs no Cloneable, and each
     * value moves through its public getter and setter pair.
     */
    @Override
    public CxBanco clone() {
        try {
            // A fresh instance is the target; copyProperties takes the destination first and the
            // source second, so swapping the arguments would overwrite this object with the empty
            // copy.
            CxBanco clone = new CxBanco();
            // Every field has a public getter and setter, so all are copied; values pass through
            // the getters, so a null numag here becomes an empty string in the copy, whereas a
            // null nome stays null.
            BeanUtils.copyProperties(clone, this);
            return clone;
        } catch (InvocationTargetException | IllegalAccessException e) {
            // Reflection failures are swallowed and null is returned, so callers must check the
            // result before use.
            return null;
        }
    }

    /**
     * The four properties declared last follow the same raw pattern and return null when unset;
     * being readable and writable, they are included by clone.
     */
    public String getNumcontrato() {
        return numcontrato;
    }

    public void setNumcontrato(String numcontrato) {
        this.numcontrato = numcontrato;
    }

    public String getPosto() {
        return posto;
    }

    public void setPosto(String posto) {
        this.posto = posto;
    }

    public String getNumagsicredi() {
        return numagsicredi;
    }

    public void setNumagsicredi(String numagsicredi) {
        this.numagsicredi = numagsicredi;
    }

    public String getNumconveniosicredi() {
        return numconveniosicredi;
    }

    public void setNumconveniosicredi(String numconveniosicredi) {
        this.numconveniosicredi = numconveniosicredi;
    }
}
