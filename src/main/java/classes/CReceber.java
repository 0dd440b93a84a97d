/*
 * Mutable JavaBean for one receivable, filled column by column through setters and read back
 * through getters. Keys and counters are boxed Long or Integer, rates and amounts are BigDecimal,
 * and each date or code is a String in the form the query produced, so nothing here parses, rounds
 * or validates. Several fields have a setter but no getter, so they can be filled from a row yet
 * stay invisible to getter-based readers such as JSON output or report field lookup.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One receivable (CRECEBER) row. Each query fills only its own columns; the rest stay null.
 */
public class CReceber implements Serializable {

	private static final long serialVersionUID = 1L;
	private String avalistasacador;
	/**
	 * bairro, cep, cidade, endereco and estado form one address set and their names ending in cob
	 * form another; setting one set never fills the other, and only the cob set has getters.
	 */
	private String bairro;
	private String bairrocob;
	private String cep;
	private String cepcob;
	private String cidade;
	private String cidadecob;
	private String cliente;
	private String codbarra;
	/**
	 * A boxed Long, so a row without this column leaves null here, and unboxing that null into a
	 * long throws NullPointerException.
	 */
	private Long codcli;
	/**
	 * A String, unlike the Long codcli, so letters and leading zeros pass through unchanged.
	 */
	private String codcob;
	/**
	 * Has a setter but no getter, while filial has both.
	 */
	private String codfilial;
	private Long codvend;
	private String cpfcnpj;
	private String cpfcnpjfil;
	private String cpfcnpjsacador;
	private String digitao;
	/**
	 * Dates stay Strings in whatever format the query produced; compareTo on them orders
	 * characters, not days.
	 */
	private String dtemissao;
	/**
	 * Carries a date supplied by the query; this class never reads the clock.
	 */
	private String dthoje;
	private String dtpago;
	private String dtvenc;
	private String dtvencdanfe;
	private String dtvencjuliano;
	private String dtvencresumo;
	/**
	 * Five independent slots; any of them may be null or empty, and none is checked for address
	 * format.
	 */
	private String email;
	private String email2;
	private String email3;
	private String email4;
	private String email5;
	private String endercob;
	private String endereco;
	private String estado;
	private String estadocob;
	private String filial;
	private String isentoiss;
	private String isentotxboleto;
	private String linhadig;
	private String nossonumbco;
	private String numcar;
	private Long numnota;
	private Long numped;
	private Long numvenda;
	private String obs2;
	/**
	 * perdescfin has only a setter, while perdescfinacerto has both; the two are separate values.
	 */
	private BigDecimal perdescfin;
	private BigDecimal perdescfinacerto;
	private String pr;
	private Integer prest;
	/**
	 * prest and presttot are Integer boxes that are null when unset, and nothing ensures prest is
	 * at most presttot.
	 */
	private Integer presttot;
	private String status;
	private String tcar;
	/**
	 * BigDecimal keeps the scale of the source value, so equals treats 1.0 and 1.00 as different;
	 * compare with compareTo.
	 */
	private BigDecimal txjurodiario;
	/**
	 * valor, vldesconto and vltxboleto are stored as given, and no total or net amount is derived
	 * from them here.
	 */
	private BigDecimal valor;
	private BigDecimal vldesconto;
	private BigDecimal vltxboleto;

	public String getBairrocob() {
		return bairrocob;
	}
	public String getCepcob() {
		return cepcob;
	}
	public String getCidadecob() {
		return cidadecob;
	}
	public String getCliente() {
		return cliente;
	}
	public String getCodbarra() {
		return codbarra;
	}
	public Long getCodcli() {
		return codcli;
	}
	public String getCodcob() {
		return codcob;
	}
	public Long getCodvend() {
		return codvend;
	}
	public String getCpfcnpj() {
		return cpfcnpj;
	}
	public String getCpfcnpjfil() {
		return cpfcnpjfil;
	}
	public String getDtemissao() {
		return dtemissao;
	}
	public String getDthoje() {
		return dthoje;
	}
	public String getDtvenc() {
		return dtvenc;
	}
	public String getDtvencdanfe() {
		return dtvencdanfe;
	}
	public String getEmail() {
		return email;
	}
	public String getEmail2() {
		return email2;
	}
	public String getEmail3() {
		return email3;
	}
	public String getEmail4() {
		return email4;
	}
	public String getEmail5() {
		return email5;
	}
	public String getEndercob() {
		return endercob;
	}
	public String getEstadocob() {
		return estadocob;
	}
	public String getFilial() {
		return filial;
	}
	public String getLinhadig() {
		return linhadig;
	}
	public String getNossonumbco() {
		return nossonumbco;
	}
	public String getNumcar() {
		return numcar;
	}
	public Long getNumnota() {
		return numnota;
	}
	public Long getNumvenda() {
		return numvenda;
	}
	public BigDecimal getPerdescfinacerto() {
		return perdescfinacerto;
	}
	public Integer getPrest() {
		return prest;
	}
	public Integer getPresttot() {
		return presttot;
	}
	public String getTcar() {
		return tcar;
	}
	public BigDecimal getTxjurodiario() {
		return txjurodiario;
	}
	public BigDecimal getValor() {
		return valor;
	}
	public BigDecimal getVldesconto() {
		return vldesconto;
	}
	public BigDecimal getVltxboleto() {
		return vltxboleto;
	}
	public void setAvalistasacador(String avalistasacador) {
		this.avalistasacador = avalistasacador;
	}
	public void setBairro(String bairro) {
		this.bairro = bairro;
	}
	public void setBairrocob(String bairrocob) {
		this.bairrocob = bairrocob;
	}
	public void setCep(String cep) {
		this.cep = cep;
	}
	public void setCepcob(String cepcob) {
		this.cepcob = cepcob;
	}
	public void setCidade(String cidade) {
		this.cidade = cidade;
	}
	public void setCidadecob(String cidadecob) {
		this.cidadecob = cidadecob;
	}
	public void setCliente(String cliente) {
		this.cliente = cliente;
	}
	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}
	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}
	public void setCodcob(String codcob) {
		this.codcob = codcob;
	}
	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}
	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}
	public void setCpfcnpj(String cpfcnpj) {
		this.cpfcnpj = cpfcnpj;
	}
	public void setCpfcnpjfil(String cpfcnpjfil) {
		this.cpfcnpjfil = cpfcnpjfil;
	}
	public void setCpfcnpjsacador(String cpfcnpjsacador) {
		this.cpfcnpjsacador = cpfcnpjsacador;
	}
	public void setDigitao(String digitao) {
		this.digitao = digitao;
	}
	public void setDtemissao(String dtemissao) {
		this.dtemissao = dtemissao;
	}
	public void setDthoje(String dthoje) {
		this.dthoje = dthoje;
	}
	public void setDtpago(String dtpago) {
		this.dtpago = dtpago;
	}
	public void setDtvenc(String dtvenc) {
		this.dtvenc = dtvenc;
	}
	public void setDtvencdanfe(String dtvencdanfe) {
		this.dtvencdanfe = dtvencdanfe;
	}
	public void setDtvencjuliano(String dtvencjuliano) {
		this.dtvencjuliano = dtvencjuliano;
	}
	public void setDtvencresumo(String dtvencresumo) {
		this.dtvencresumo = dtvencresumo;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setEmail2(String email2) {
		this.email2 = email2;
	}
	public void setEmail3(String email3) {
		this.email3 = email3;
	}
	public void setEmail4(String email4) {
		this.email4 = email4;
	}
	public void setEmail5(String email5) {
		this.email5 = email5;
	}
	public void setEndercob(String endercob) {
		this.endercob = endercob;
	}
	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public void setEstadocob(String estadocob) {
		this.estadocob = estadocob;
	}
	public void setFilial(String filial) {
		this.filial = filial;
	}
	public void setIsentoiss(String isentoiss) {
		this.isentoiss = isentoiss;
	}
	public void setIsentotxboleto(String isentotxboleto) {
		this.isentotxboleto = isentotxboleto;
	}
	public void setLinhadig(String linhadig) {
		this.linhadig = linhadig;
	}
	public void setNossonumbco(String nossonumbco) {
		this.nossonumbco = nossonumbco;
	}
	public void setNumcar(String numcar) {
		this.numcar = numcar;
	}
	public void setNumnota(Long numnota) {
		this.numnota = numnota;
	}
	public void setNumped(Long numped) {
		this.numped = numped;
	}
	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}
	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}
	public void setPerdescfin(BigDecimal perdescfin) {
		this.perdescfin = perdescfin;
	}
	public void setPerdescfinacerto(BigDecimal perdescfinacerto) {
		this.perdescfinacerto = perdescfinacerto;
	}
	public void setPr(String pr) {
		this.pr = pr;
	}
	public void setPrest(Integer prest) {
		this.prest = prest;
	}
	public void setPresttot(Integer presttot) {
		this.presttot = presttot;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setTcar(String tcar) {
		this.tcar = tcar;
	}
	public void setTxjurodiario(BigDecimal txjurodiario) {
		this.txjurodiario = txjurodiario;
	}
	/**
	 * BigDecimal is immutable, so sharing the caller's reference cannot change this field later.
	 */
	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}
	public void setVldesconto(BigDecimal vldesconto) {
		this.vldesconto = vldesconto;
	}
	public void setVltxboleto(BigDecimal vltxboleto) {
		this.vltxboleto = vltxboleto;
	}
}
