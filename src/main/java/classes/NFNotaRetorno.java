/*
 * Carries one record's values as a flat set of mutable, nullable properties plus a list of
 * NFNotaItens, with no logic, validation or derived fields. Callers fill it through the setters
 * and read it back through the getters, in any order, and nothing here checks that related fields
 * agree. Most amounts, dates and codes are plain Strings, so formatting and parsing happen
 * wherever the values are produced or read. Because it implements Serializable, every field's
 * runtime value must be serializable for the object to be written out.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field null, including
 * the Long and Boolean wrappers and the itens list.
 */
public class NFNotaRetorno implements Serializable {

    /**
     * Fixed at 1, so Java serialization still reads streams written before fields were added or
     * removed, though changing an existing field's type can make old streams fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Stored exactly as given; no length, digit or format check is made here.
     */
    private String chaveacesso;

    /**
     * Set separately from chaveacesso; neither setter touches the other, so a caller that changes
     * one must also set the other if both are read later.
     */
    private String chavenfesemdiv;

    /**
     * numnota and serie are Strings, so leading zeros survive and no numeric comparison or range
     * check applies.
     */
    private String numnota;
    private String serie;
    private String naturezaOperacao;
    /**
     * The underscore carries into the accessors getNfe_mod and setNfe_mod, so bean-based mappers
     * derive the property name nfe_mod from them.
     */
    private String nfe_mod;

    /**
     * The ...Emitente group has three independent phone slots, telefoneEmitente, fone2Emitente and
     * fone3Emitente, and none of them is formatted or required.
     */
    private String razaoSocialEmitente;
    private String enderecoEmitente;
    private String bairroEmitente;
    private String cidadeEmitente;
    private String cepEmitente;
    private String telefoneEmitente;
    private String fone2Emitente;
    private String fone3Emitente;
    private String emailEmitente;
    private String cnpjEmitente;
    private String ieEmitente;

    /**
     * The ...Destinatario group has one phone slot and no email, and it is joined by codcli and
     * estadoDestinatario, which have no ...Emitente counterpart.
     */
    private String razaoSocialDestinatario;
    private String enderecoDestinatario;
    private String bairroDestinatario;
    private String cidadeDestinatario;
    private String cepDestinatario;
    private String telefoneDestinatario;
    private String cnpjDestinatario;
    private String ieDestinatario;
    private String codcli;
    private String estadoDestinatario;
    /**
     * enderent through cepent form a second address block beside the ...Destinatario one; nothing
     * copies one into the other when either is empty.
     */
    private String enderent;
    private String bairroent;
    private String cidadeent;
    private String estadoent;
    private String cepent;

    /**
     * Dates and times are Strings, so their format is whatever the producer wrote, and sorting or
     * comparing them as text only works if every producer uses the same layout.
     */
    private String dataHoraEmissao, dataSaidaEntrada, horaSaidaEntrada;
    /**
     * May be null when setItens was never called, so callers iterating it must check first.
     */
    private List<NFNotaItens> itens;
    /**
     * total is text kept apart from subtotalprod and from the BigDecimal valor1 to valor5 fields;
     * nothing here sums or cross-checks them.
     */
    private String total;
    private String informacaoAdicional;

    private String idepres;

    private String protocolo;

    /**
     * Holds whatever text the caller sets; this class neither encodes nor decodes it.
     */
    private String imagem;

    /**
     * Nothing ties tipocpfcnpj to the content of cnpjDestinatario; both are free text set
     * independently.
     */
    private String tipocpfcnpj;

    /**
     * The vl... amounts are Strings, so arithmetic on them needs parsing first, and a decimal
     * separator that differs between producer and reader is not caught here.
     */
    private String vlbaseicm;
    private String vlicm;
    private String vlbasest;
    private String vlst;
    private String vlfrete;
    private String vlseguro;
    private String vldesconto;
    private String vloutrasdesp;
    private String vlipi;
    private String subtotalprod;
    /**
     * Many properties share this declaration; parc1 to parc5 and venc1 to venc5 are fixed numbered
     * slots, so a sixth needs new fields plus its own getter and setter.
     */
    private String numvenda, razao_t, tp_frete_t, antt, placa_t, uf_placa_t,
            cnpj_t, end_t, bairro_t, mun_t, uf_t, ie_t, obsnfe, aviso, fatura,
            parc1, parc2, parc3, parc4, parc5, venc1, venc2, venc3, venc4,
            venc5;
    /**
     * Unlike the String amounts above these are BigDecimal, and an unset slot is null, so passing
     * one to BigDecimal.add throws NullPointerException unless callers skip nulls.
     */
    private BigDecimal valor1, valor2, valor3, valor4, valor5;
    /**
     * quantidade is a BigDecimal while the other counts and numbers in this class are Long.
     */
    private BigDecimal quantidade;
    private String esp_t, marca_t;
    /**
     * Long wrappers hold whole numbers only, so a fractional weight cannot be stored here, and
     * unboxing a null into a primitive long throws NullPointerException.
     */
    private Long totpeso, totpesoliq;
    /**
     * Free-text Strings like most fields; telrca and telrca2 are two independent slots with no
     * ordering between them.
     */
    private String msgtribut, rota, codrotaprinc, telrca, telrca2, dest_complemento, dest_fantasia, codcob, nomerca, codvend, motorista;
    /**
     * Hour and minute are separate Longs with no range check, so 25 or 75 is accepted; turning
     * horareceb 8 and minutoreceb 30 into 08:30 is left to whoever reads this object.
     */
    private Long horareceb, minutoreceb, horarecebfim, minutorecebfim, numped, numpedorig, numcar;
    private Boolean temlote;
    /**
     * codfilial is a String while numped, numpedorig and numcar are Long, so comparing keys from
     * the same source may need a conversion.
     */
    private String codfilial;

    public String getChaveacesso() {
        return chaveacesso;
    }

    public void setChaveacesso(String chaveacesso) {
        this.chaveacesso = chaveacesso;
    }

    public String getNumnota() {
        return numnota;
    }

    public void setNumnota(String numnota) {
        this.numnota = numnota;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(String naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }

    public String getRazaoSocialEmitente() {
        return razaoSocialEmitente;
    }

    public void setRazaoSocialEmitente(String razaoSocialEmitente) {
        this.razaoSocialEmitente = razaoSocialEmitente;
    }

    public String getEnderecoEmitente() {
        return enderecoEmitente;
    }

    public void setEnderecoEmitente(String enderecoEmitente) {
        this.enderecoEmitente = enderecoEmitente;
    }

    public String getCidadeEmitente() {
        return cidadeEmitente;
    }

    public void setCidadeEmitente(String cidadeEmitente) {
        this.cidadeEmitente = cidadeEmitente;
    }

    public String getCepEmitente() {
        return cepEmitente;
    }

    public void setCepEmitente(String cepEmitente) {
        this.cepEmitente = cepEmitente;
    }

    public String getTelefoneEmitente() {
        return telefoneEmitente;
    }

    public void setTelefoneEmitente(String telefoneEmitente) {
        this.telefoneEmitente = telefoneEmitente;
    }

    /**
     * Returned exactly as set, with or without punctuation; no normalization happens here.
     */
    public String getCnpjEmitente() {
        return cnpjEmitente;
    }

    public void setCnpjEmitente(String cnpjEmitente) {
        this.cnpjEmitente = cnpjEmitente;
    }

    public String getIeEmitente() {
        return ieEmitente;
    }

    public void setIeEmitente(String ieEmitente) {
        this.ieEmitente = ieEmitente;
    }

    public String getRazaoSocialDestinatario() {
        return razaoSocialDestinatario;
    }

    public void setRazaoSocialDestinatario(String razaoSocialDestinatario) {
        this.razaoSocialDestinatario = razaoSocialDestinatario;
    }

    public String getEnderecoDestinatario() {
        return enderecoDestinatario;
    }

    public void setEnderecoDestinatario(String enderecoDestinatario) {
        this.enderecoDestinatario = enderecoDestinatario;
    }

    public String getCidadeDestinatario() {
        return cidadeDestinatario;
    }

    public void setCidadeDestinatario(String cidadeDestinatario) {
        this.cidadeDestinatario = cidadeDestinatario;
    }

    public String getCepDestinatario() {
        return cepDestinatario;
    }

    public void setCepDestinatario(String cepDestinatario) {
        this.cepDestinatario = cepDestinatario;
    }

    public String getTelefoneDestinatario() {
        return telefoneDestinatario;
    }

    public void setTelefoneDestinatario(String telefoneDestinatario) {
        this.telefoneDestinatario = telefoneDestinatario;
    }

    public String getCnpjDestinatario() {
        return cnpjDestinatario;
    }

    public void setCnpjDestinatario(String cnpjDestinatario) {
        this.cnpjDestinatario = cnpjDestinatario;
    }

    public String getIeDestinatario() {
        return ieDestinatario;
    }

    public void setIeDestinatario(String ieDestinatario) {
        this.ieDestinatario = ieDestinatario;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through the
     * result changes this object's items.
     */
    public List<NFNotaItens> getItens() {
        return itens;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list show up here;
     * passing null clears the items.
     */
    public void setItens(List<NFNotaItens> itens) {
        this.itens = itens;
    }

    /**
     * Returns the stored text unchanged; a caller needing a number must parse it and handle null
     * and empty strings itself.
     */
    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getInformacaoAdicional() {
        return informacaoAdicional;
    }

    public void setInformacaoAdicional(String informacaoAdicional) {
        this.informacaoAdicional = informacaoAdicional;
    }

    public String getIdepres() {
        return idepres;
    }

    public void setIdepres(String idepres) {
        this.idepres = idepres;
    }

    public String getChavenfesemdiv() {
        return chavenfesemdiv;
    }

    public void setChavenfesemdiv(String chavenfesemdiv) {
        this.chavenfesemdiv = chavenfesemdiv;
    }

    public String getHoraSaidaEntrada() {
        return horaSaidaEntrada;
    }

    public void setHoraSaidaEntrada(String horaSaidaEntrada) {
        this.horaSaidaEntrada = horaSaidaEntrada;
    }

    public String getDataSaidaEntrada() {
        return dataSaidaEntrada;
    }

    public void setDataSaidaEntrada(String dataSaidaEntrada) {
        this.dataSaidaEntrada = dataSaidaEntrada;
    }

    /**
     * One String holds both parts here, while the other pair of fields splits date and time into
     * dataSaidaEntrada and horaSaidaEntrada.
     */
    public String getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(String dataHoraEmissao) {
        this.dataHoraEmissao = dataHoraEmissao;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setProtocolo(String protocolo) {
        this.protocolo = protocolo;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getTipocpfcnpj() {
        return tipocpfcnpj;
    }

    public void setTipocpfcnpj(String tipocpfcnpj) {
        this.tipocpfcnpj = tipocpfcnpj;
    }

    /**
     * numvenda is a String while numped is a Long, so the two cannot be compared without a
     * conversion.
     */
    public String getNumvenda() {
        return numvenda;
    }

    public void setNumvenda(String numvenda) {
        this.numvenda = numvenda;
    }

    public String getBairroEmitente() {
        return bairroEmitente;
    }

    public void setBairroEmitente(String bairroEmitente) {
        this.bairroEmitente = bairroEmitente;
    }

    public String getBairroDestinatario() {
        return bairroDestinatario;
    }

    public void setBairroDestinatario(String bairroDestinatario) {
        this.bairroDestinatario = bairroDestinatario;
    }

    public String getFone2Emitente() {
        return fone2Emitente;
    }

    public void setFone2Emitente(String fone2Emitente) {
        this.fone2Emitente = fone2Emitente;
    }

    public String getFone3Emitente() {
        return fone3Emitente;
    }

    public void setFone3Emitente(String fone3Emitente) {
        this.fone3Emitente = fone3Emitente;
    }

    public String getEmailEmitente() {
        return emailEmitente;
    }

    public void setEmailEmitente(String emailEmitente) {
        this.emailEmitente = emailEmitente;
    }

    public String getNfe_mod() {
        return nfe_mod;
    }

    public void setNfe_mod(String nfe_mod) {
        this.nfe_mod = nfe_mod;
    }

    public String getCodcli() {
        return codcli;
    }

    public void setCodcli(String codcli) {
        this.codcli = codcli;
    }

    public String getEstadoDestinatario() {
        return estadoDestinatario;
    }

    public void setEstadoDestinatario(String estadoDestinatario) {
        this.estadoDestinatario = estadoDestinatario;
    }

    public String getEnderent() {
        return enderent;
    }

    public void setEnderent(String enderent) {
        this.enderent = enderent;
    }

    public String getBairroent() {
        return bairroent;
    }

    public void setBairroent(String bairroent) {
        this.bairroent = bairroent;
    }

    public String getCidadeent() {
        return cidadeent;
    }

    public void setCidadeent(String cidadeent) {
        this.cidadeent = cidadeent;
    }

    public String getEstadoent() {
        return estadoent;
    }

    public void setEstadoent(String estadoent) {
        this.estadoent = estadoent;
    }

    public String getCepent() {
        return cepent;
    }

    public void setCepent(String cepent) {
        this.cepent = cepent;
    }

    /**
     * The accessors for the _t fields keep the underscore, so bean property names come out as
     * razao_t, tp_frete_t and so on.
     */
    public String getRazao_t() {
        return razao_t;
    }

    public void setRazao_t(String razao_t) {
        this.razao_t = razao_t;
    }

    public String getTp_frete_t() {
        return tp_frete_t;
    }

    public void setTp_frete_t(String tp_frete_t) {
        this.tp_frete_t = tp_frete_t;
    }

    public String getAntt() {
        return antt;
    }

    public void setAntt(String antt) {
        this.antt = antt;
    }

    public String getPlaca_t() {
        return placa_t;
    }

    public void setPlaca_t(String placa_t) {
        this.placa_t = placa_t;
    }

    public String getUf_placa_t() {
        return uf_placa_t;
    }

    public void setUf_placa_t(String uf_placa_t) {
        this.uf_placa_t = uf_placa_t;
    }

    public String getCnpj_t() {
        return cnpj_t;
    }

    public void setCnpj_t(String cnpj_t) {
        this.cnpj_t = cnpj_t;
    }

    public String getEnd_t() {
        return end_t;
    }

    public void setEnd_t(String end_t) {
        this.end_t = end_t;
    }

    public String getBairro_t() {
        return bairro_t;
    }

    public void setBairro_t(String bairro_t) {
        this.bairro_t = bairro_t;
    }

    public String getMun_t() {
        return mun_t;
    }

    public void setMun_t(String mun_t) {
        this.mun_t = mun_t;
    }

    public String getUf_t() {
        return uf_t;
    }

    public void setUf_t(String uf_t) {
        this.uf_t = uf_t;
    }

    public String getIe_t() {
        return ie_t;
    }

    public void setIe_t(String ie_t) {
        this.ie_t = ie_t;
    }

    /**
     * obsnfe, aviso and informacaoAdicional are three separate text fields; nothing here merges or
     * orders them.
     */
    public String getObsnfe() {
        return obsnfe;
    }

    public void setObsnfe(String obsnfe) {
        this.obsnfe = obsnfe;
    }

    public String getAviso() {
        return aviso;
    }

    public void setAviso(String aviso) {
        this.aviso = aviso;
    }

    /**
     * fatura is held apart from the parc, venc and valor slots, and nothing links or checks them
     * against one another.
     */
    public String getFatura() {
        return fatura;
    }

    public void setFatura(String fatura) {
        this.fatura = fatura;
    }

    public String getParc1() {
        return parc1;
    }

    /**
     * Sets only slot 1; when an object is reused with fewer slots filled, the higher slots keep
     * their old values unless each is set to null.
     */
    public void setParc1(String parc1) {
        this.parc1 = parc1;
    }

    public String getParc2() {
        return parc2;
    }

    public void setParc2(String parc2) {
        this.parc2 = parc2;
    }

    public String getParc3() {
        return parc3;
    }

    public void setParc3(String parc3) {
        this.parc3 = parc3;
    }

    public String getParc4() {
        return parc4;
    }

    public void setParc4(String parc4) {
        this.parc4 = parc4;
    }

    public String getParc5() {
        return parc5;
    }

    public void setParc5(String parc5) {
        this.parc5 = parc5;
    }

    public String getVenc1() {
        return venc1;
    }

    public void setVenc1(String venc1) {
        this.venc1 = venc1;
    }

    public String getVenc2() {
        return venc2;
    }

    public void setVenc2(String venc2) {
        this.venc2 = venc2;
    }

    public String getVenc3() {
        return venc3;
    }

    public void setVenc3(String venc3) {
        this.venc3 = venc3;
    }

    public String getVenc4() {
        return venc4;
    }

    public void setVenc4(String venc4) {
        this.venc4 = venc4;
    }

    public String getVenc5() {
        return venc5;
    }

    public void setVenc5(String venc5) {
        this.venc5 = venc5;
    }

    public BigDecimal getValor1() {
        return valor1;
    }

    /**
     * Stores the reference; BigDecimal is immutable, so the caller cannot alter the stored value
     * afterwards.
     */
    public void setValor1(BigDecimal valor1) {
        this.valor1 = valor1;
    }

    public BigDecimal getValor2() {
        return valor2;
    }

    public void setValor2(BigDecimal valor2) {
        this.valor2 = valor2;
    }

    public BigDecimal getValor3() {
        return valor3;
    }

    public void setValor3(BigDecimal valor3) {
        this.valor3 = valor3;
    }

    public BigDecimal getValor4() {
        return valor4;
    }

    public void setValor4(BigDecimal valor4) {
        this.valor4 = valor4;
    }

    public BigDecimal getValor5() {
        return valor5;
    }

    public void setValor5(BigDecimal valor5) {
        this.valor5 = valor5;
    }

    public String getVlbaseicm() {
        return vlbaseicm;
    }

    public void setVlbaseicm(String vlbaseicm) {
        this.vlbaseicm = vlbaseicm;
    }

    public String getVlicm() {
        return vlicm;
    }

    public void setVlicm(String vlicm) {
        this.vlicm = vlicm;
    }

    public String getVlbasest() {
        return vlbasest;
    }

    public void setVlbasest(String vlbasest) {
        this.vlbasest = vlbasest;
    }

    public String getVlst() {
        return vlst;
    }

    public void setVlst(String vlst) {
        this.vlst = vlst;
    }

    public String getVlfrete() {
        return vlfrete;
    }

    public void setVlfrete(String vlfrete) {
        this.vlfrete = vlfrete;
    }

    public String getVlseguro() {
        return vlseguro;
    }

    public void setVlseguro(String vlseguro) {
        this.vlseguro = vlseguro;
    }

    public String getVldesconto() {
        return vldesconto;
    }

    public void setVldesconto(String vldesconto) {
        this.vldesconto = vldesconto;
    }

    public String getVloutrasdesp() {
        return vloutrasdesp;
    }

    public void setVloutrasdesp(String vloutrasdesp) {
        this.vloutrasdesp = vloutrasdesp;
    }

    public String getVlipi() {
        return vlipi;
    }

    public void setVlipi(String vlipi) {
        this.vlipi = vlipi;
    }

    public String getSubtotalprod() {
        return subtotalprod;
    }

    /**
     * Not derived from itens: replacing the item list leaves this value unchanged, so both must be
     * set together.
     */
    public void setSubtotalprod(String subtotalprod) {
        this.subtotalprod = subtotalprod;
    }

    public String getEsp_t() {
        return esp_t;
    }

    public void setEsp_t(String esp_t) {
        this.esp_t = esp_t;
    }

    public String getMarca_t() {
        return marca_t;
    }

    public void setMarca_t(String marca_t) {
        this.marca_t = marca_t;
    }

    public Long getTotpeso() {
        return totpeso;
    }

    /**
     * Accepts any Long, including zero, negatives and null, without validation.
     */
    public void setTotpeso(Long totpeso) {
        this.totpeso = totpeso;
    }

    public Long getTotpesoliq() {
        return totpesoliq;
    }

    public void setTotpesoliq(Long totpesoliq) {
        this.totpesoliq = totpesoliq;
    }

    public String getMsgtribut() {
        return msgtribut;
    }

    public void setMsgtribut(String msgtribut) {
        this.msgtribut = msgtribut;
    }

    public String getRota() {
        return rota;
    }

    public void setRota(String rota) {
        this.rota = rota;
    }

    public String getCodrotaprinc() {
        return codrotaprinc;
    }

    public void setCodrotaprinc(String codrotaprinc) {
        this.codrotaprinc = codrotaprinc;
    }

    public String getTelrca() {
        return telrca;
    }

    public void setTelrca(String telrca) {
        this.telrca = telrca;
    }

    public String getTelrca2() {
        return telrca2;
    }

    public void setTelrca2(String telrca2) {
        this.telrca2 = telrca2;
    }

    public String getDest_complemento() {
        return dest_complemento;
    }

    public void setDest_complemento(String dest_complemento) {
        this.dest_complemento = dest_complemento;
    }

    public String getDest_fantasia() {
        return dest_fantasia;
    }

    public void setDest_fantasia(String dest_fantasia) {
        this.dest_fantasia = dest_fantasia;
    }

    public String getCodcob() {
        return codcob;
    }

    public void setCodcob(String codcob) {
        this.codcob = codcob;
    }

    public Long getNumcar() {
        return numcar;
    }

    public void setNumcar(Long numcar) {
        this.numcar = numcar;
    }

    public String getNomerca() {
        return nomerca;
    }

    public void setNomerca(String nomerca) {
        this.nomerca = nomerca;
    }

    public String getCodvend() {
        return codvend;
    }

    public void setCodvend(String codvend) {
        this.codvend = codvend;
    }

    public String getMotorista() {
        return motorista;
    }

    public void setMotorista(String motorista) {
        this.motorista = motorista;
    }

    public Long getHorareceb() {
        return horareceb;
    }

    /**
     * Nothing enforces that the horarecebfim and minutorecebfim pair comes after this one, so a
     * start of 18:00 with an end of 08:00 is stored as given.
     */
    public void setHorareceb(Long horareceb) {
        this.horareceb = horareceb;
    }

    public Long getMinutoreceb() {
        return minutoreceb;
    }

    public void setMinutoreceb(Long minutoreceb) {
        this.minutoreceb = minutoreceb;
    }

    public Long getHorarecebfim() {
        return horarecebfim;
    }

    public void setHorarecebfim(Long horarecebfim) {
        this.horarecebfim = horarecebfim;
    }

    public Long getMinutorecebfim() {
        return minutorecebfim;
    }

    public void setMinutorecebfim(Long minutorecebfim) {
        this.minutorecebfim = minutorecebfim;
    }

    public Long getNumped() {
        return numped;
    }

    public void setNumped(Long numped) {
        this.numped = numped;
    }

    public Long getNumpedorig() {
        return numpedorig;
    }

    /**
     * Independent of numped; the two may hold the same value or different ones, and nothing here
     * compares them.
     */
    public void setNumpedorig(Long numpedorig) {
        this.numpedorig = numpedorig;
    }

    /**
     * Three states, since null is returned when never set, so if (getTemlote()) throws
     * NullPointerException, while Boolean.TRUE.equals(getTemlote()) treats null as false.
     */
    public Boolean getTemlote() {
        return temlote;
    }

    public void setTemlote(Boolean temlote) {
        this.temlote = temlote;
    }

    public String getCodfilial() {
        return codfilial;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    /**
     * Returned as stored, so its scale is whatever the setter received; equals treats 1.0 and 1.00
     * as different, while compareTo treats them as equal.
     */
    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

}
