/*
 * Gathers the header values of one order and the ItemPedPdf rows that go with it. Text values are
 * strings, numbers are Long wrappers and totals and weights are BigDecimal. The class computes
 * nothing. Every value, each total included, is exactly what a caller set, and nothing ties the
 * totals to the rows in listaItens. A consumer reads the getters, and any field that was never set
 * comes back null.
 */
package bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class CabPedPdf implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * razaoSocial, cnpj and ie are stored as given, with no format check or trimming. Punctuation
	 * in document numbers is kept or left out according to whoever sets them.
	 */
	private String razaoSocial;

	private String cnpj;

	private String ie;

	/**
	 * cliente and clienteFantasia are independent fields, and setting one never fills the other.
	 */
	private String cliente;

	/**
	 * numped, numcar and numvenda are Long wrappers, so an unset value reads as null, not 0. Code
	 * that unboxes them must check for null first.
	 */
	private Long numped;

	private Long numcar;

	private Long numvenda;

	private String motorista;

	private String veiculo;

	/**
	 * dtfatura, hora and data are strings, so any date formatting happens before they are set.
	 * Nothing here parses, compares or orders them.
	 */
	private String dtfatura;

	private String hora;

	/**
	 * endereco, bairro, cep, cidade and estado are separate free-text fields. None is derived from
	 * another, so a full address is whatever the caller put in each one.
	 */
	private String endereco;

	private String posicao;

	private String bairro;

	private String cep;

	/**
	 * fone, fone2 and fax are free text with no format rule, and any of them may be null.
	 */
	private String fone;

	private String fone2;

	private String fax;

	private String praca;

	/**
	 * rca is a string here, so a numeric code from elsewhere must be converted to text before it
	 * is set.
	 */
	private String rca;

	/**
	 * plano, prazomedio and cobranca are strings too. A numeric-looking prazomedio is therefore
	 * never computed or checked by this class.
	 */
	private String plano;

	private String prazomedio;

	private String cobranca;

	private String contato;

	private String pontoref;

	private String obs;

	private String clienteFantasia;

	private String cidade;

	private String estado;

	/**
	 * cnpjcli and iecli follow the naming of cnpj and ie but are distinct fields. Filling one pair
	 * leaves the other pair untouched.
	 */
	private String cnpjcli;

	private String iecli;

	/**
	 * codfilial is held as a string, the same type ItemTroca uses for its codfilial, so the value
	 * passes between them unchanged.
	 */
	private String codfilial;

	private String fantasia;

	private String endfilial;

	private String telefonefilial;

	private String emailfilial;

	/**
	 * obs through obs4 and obsentrega through obsentrega4 are fixed slots, not a list. Nothing
	 * joins or orders them here, and a fifth slot would need a new field and accessor pair.
	 */
	private String obs2;

	private String obs3;

	private String obs4;

	private String obsentrega;

	private String obsentrega2;

	private String obsentrega3;

	private String obsentrega4;

	private String data;

	/**
	 * The BigDecimal values keep whatever scale they were given. For example, 10.5 and 10.50 are
	 * kept as set, and they are unequal under BigDecimal.equals even though compareTo treats them
	 * as the same.
	 */
	private BigDecimal totpeso;

	private BigDecimal vltabela;

	private BigDecimal vlfrete;

	private BigDecimal vloutrasdesp;

	/**
	 * vltotal is not computed from vltabela, vlfrete, vloutrasdesp or the discounts. It holds only
	 * what setVltotal stored.
	 */
	private BigDecimal vltotal;

	private BigDecimal vldesconto;

	private BigDecimal totdescitens;

	private BigDecimal vldescbrinde;

	/**
	 * Null until setListaItens is called, so code that walks the rows must allow for a missing
	 * list.
	 */
	private List<ItemPedPdf> listaItens;

	public String getRazaoSocial() {
		return razaoSocial;
	}

	public void setRazaoSocial(String razaoSocial) {
		this.razaoSocial = razaoSocial;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getIe() {
		return ie;
	}

	public void setIe(String ie) {
		this.ie = ie;
	}

	public String getCliente() {
		return cliente;
	}

	public void setCliente(String cliente) {
		this.cliente = cliente;
	}

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public Long getNumcar() {
		return numcar;
	}

	public void setNumcar(Long numcar) {
		this.numcar = numcar;
	}

	public Long getNumvenda() {
		return numvenda;
	}

	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}

	public String getMotorista() {
		return motorista;
	}

	public void setMotorista(String motorista) {
		this.motorista = motorista;
	}

	public String getVeiculo() {
		return veiculo;
	}

	public void setVeiculo(String veiculo) {
		this.veiculo = veiculo;
	}

	public String getDtfatura() {
		return dtfatura;
	}

	public void setDtfatura(String dtfatura) {
		this.dtfatura = dtfatura;
	}

	public String getHora() {
		return hora;
	}

	public void setHora(String hora) {
		this.hora = hora;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getPosicao() {
		return posicao;
	}

	public void setPosicao(String posicao) {
		this.posicao = posicao;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getFone2() {
		return fone2;
	}

	public void setFone2(String fone2) {
		this.fone2 = fone2;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getPraca() {
		return praca;
	}

	public void setPraca(String praca) {
		this.praca = praca;
	}

	public String getRca() {
		return rca;
	}

	public void setRca(String rca) {
		this.rca = rca;
	}

	public String getPlano() {
		return plano;
	}

	public void setPlano(String plano) {
		this.plano = plano;
	}

	public String getPrazomedio() {
		return prazomedio;
	}

	public void setPrazomedio(String prazomedio) {
		this.prazomedio = prazomedio;
	}

	public String getCobranca() {
		return cobranca;
	}

	public void setCobranca(String cobranca) {
		this.cobranca = cobranca;
	}

	public String getContato() {
		return contato;
	}

	public void setContato(String contato) {
		this.contato = contato;
	}

	public String getPontoref() {
		return pontoref;
	}

	public void setPontoref(String pontoref) {
		this.pontoref = pontoref;
	}

	public String getObs() {
		return obs;
	}

	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getClienteFantasia() {
		return clienteFantasia;
	}

	public void setClienteFantasia(String clienteFantasia) {
		this.clienteFantasia = clienteFantasia;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getCnpjcli() {
		return cnpjcli;
	}

	public void setCnpjcli(String cnpjcli) {
		this.cnpjcli = cnpjcli;
	}

	public String getIecli() {
		return iecli;
	}

	public void setIecli(String iecli) {
		this.iecli = iecli;
	}

	public String getCodfilial() {
		return codfilial;
	}

	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}

	public String getFantasia() {
		return fantasia;
	}

	public void setFantasia(String fantasia) {
		this.fantasia = fantasia;
	}

	public String getEndfilial() {
		return endfilial;
	}

	public void setEndfilial(String endfilial) {
		this.endfilial = endfilial;
	}

	public String getTelefonefilial() {
		return telefonefilial;
	}

	public void setTelefonefilial(String telefonefilial) {
		this.telefonefilial = telefonefilial;
	}

	public String getEmailfilial() {
		return emailfilial;
	}

	public void setEmailfilial(String emailfilial) {
		this.emailfilial = emailfilial;
	}

	public String getObs2() {
		return obs2;
	}

	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}

	public String getObs3() {
		return obs3;
	}

	public void setObs3(String obs3) {
		this.obs3 = obs3;
	}

	public String getObs4() {
		return obs4;
	}

	public void setObs4(String obs4) {
		this.obs4 = obs4;
	}

	public String getObsentrega() {
		return obsentrega;
	}

	public void setObsentrega(String obsentrega) {
		this.obsentrega = obsentrega;
	}

	public String getObsentrega2() {
		return obsentrega2;
	}

	public void setObsentrega2(String obsentrega2) {
		this.obsentrega2 = obsentrega2;
	}

	public String getObsentrega3() {
		return obsentrega3;
	}

	public void setObsentrega3(String obsentrega3) {
		this.obsentrega3 = obsentrega3;
	}

	public String getObsentrega4() {
		return obsentrega4;
	}

	public void setObsentrega4(String obsentrega4) {
		this.obsentrega4 = obsentrega4;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public BigDecimal getTotpeso() {
		return totpeso;
	}

	public void setTotpeso(BigDecimal totpeso) {
		this.totpeso = totpeso;
	}

	public BigDecimal getVltabela() {
		return vltabela;
	}

	public void setVltabela(BigDecimal vltabela) {
		this.vltabela = vltabela;
	}

	public BigDecimal getVlfrete() {
		return vlfrete;
	}

	public void setVlfrete(BigDecimal vlfrete) {
		this.vlfrete = vlfrete;
	}

	public BigDecimal getVloutrasdesp() {
		return vloutrasdesp;
	}

	public void setVloutrasdesp(BigDecimal vloutrasdesp) {
		this.vloutrasdesp = vloutrasdesp;
	}

	public BigDecimal getVltotal() {
		return vltotal;
	}

	public void setVltotal(BigDecimal vltotal) {
		this.vltotal = vltotal;
	}

	public BigDecimal getVldesconto() {
		return vldesconto;
	}

	public void setVldesconto(BigDecimal vldesconto) {
		this.vldesconto = vldesconto;
	}

	public BigDecimal getTotdescitens() {
		return totdescitens;
	}

	public void setTotdescitens(BigDecimal totdescitens) {
		this.totdescitens = totdescitens;
	}

	public BigDecimal getVldescbrinde() {
		return vldescbrinde;
	}

	public void setVldescbrinde(BigDecimal vldescbrinde) {
		this.vldescbrinde = vldescbrinde;
	}

	/**
	 * Returns the stored reference, not a copy, so adding to or removing from the result changes
	 * this header's rows.
	 */
	public List<ItemPedPdf> getListaItens() {
		return listaItens;
	}

	/**
	 * Keeps the caller's list object as it is, so later changes the caller makes to that list show
	 * up here too.
	 */
	public void setListaItens(List<ItemPedPdf> listaItens) {
		this.listaItens = listaItens;
	}

}
