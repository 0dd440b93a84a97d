/*
 * Flat, mutable carrier of one printed boleto in which every field, including amounts, dates and
 * codes, is a String already in display form, so nothing here parses, rounds or validates. Each
 * field has a getter and a setter, the JavaBean shape that JasperReports field lookup and Jackson
 * binding both read by property name. A field holds whatever the last setter call stored and is
 * null until then. The seven numbered instruction fields and the instrucoesCedente array are
 * independent, so filling one leaves the other as it was.
 */
package classes;

import java.io.Serializable;

/**
 * One boleto: JasperReports bean, JSON element of ObjetoBoleto and source of the e-mail attachment.
 * imagem holds the Base64 PNG of the printed boleto, pdf the absolute path of the generated PDF file.
 */
public class Boleto implements Serializable {

	/**
	 * Fixed at 1, so Java deserialization accepts a stream from this class as long as the fields
	 * stay compatible; changing the number makes previously serialized Boleto objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Plain text with no allowed set of values; ConfiguracaoFV has an aceite String of its own,
	 * and nothing in this class copies from it.
	 */
	private String aceite;
	/**
	 * acrescimos, deducoes, desconto and multa are Strings, as is valor, while CReceber keeps
	 * valor and vldesconto as BigDecimal; any conversion and formatting happen before the setter,
	 * and no arithmetic is done here.
	 */
	private String acrescimos;
	private String agenciaCodigoCedente;
	private String carteira;
	private String cedente;
	private String cip;
	private String cnpjcpfcedente;
	private String codBanco;
	/**
	 * codcli and codvend are Strings here but Long in CReceber, so a value copied across is text
	 * in whatever form the caller chose, for example with or without leading zeros.
	 */
	private String codcli;
	private String codvend;
	/**
	 * Dates are text that nothing parses, so a malformed date reaches the report unchanged, and
	 * String ordering compares characters, not days.
	 */
	private String datadocumento;
	/**
	 * The property name is dataProcessameto exactly as written in its getter and setter; report
	 * fields and JSON keys must use that spelling, and renaming the accessors changes the name.
	 */
	private String dataProcessameto;
	private String deducoes;
	private String desconto;
	private String especieDoc;
	private String especieMoeda;
	/**
	 * Kept as one non-transient String, so Java serialization and JSON output of a Boleto carry
	 * the whole encoded image.
	 */
	private String imagem;
	/**
	 * Seven fixed slots, each read by its own name; there is no field for an eighth instruction,
	 * and a slot stays null unless it is set.
	 */
	private String instrucaocedente1;
	private String instrucaocedente2;
	private String instrucaocedente3;
	private String instrucaocedente4;
	private String instrucaocedente5;
	private String instrucaocedente6;
	private String instrucaocedente7;
	/**
	 * The setter keeps the caller's array itself and the getter returns that same array, so later
	 * changes to its elements show through this Boleto; it is null when never set.
	 */
	private String[] instrucoesCedente;
	/**
	 * Stored as given, with no length or check-digit test; linhaDigitavel is not derived from
	 * numeroCodBarras, nor numeroCodBarras from it.
	 */
	private String linhaDigitavel;
	/**
	 * localOpcionalPagamento, localPagamento and localPagamentoPdf are three separate texts; none
	 * is derived from another, so each must be set on its own.
	 */
	private String localOpcionalPagamento;
	private String localPagamento;
	private String localPagamentoPdf;
	private String multa;
	private String nomeBanco;
	private String nossoNumero;
	private String numeroCodBarras;
	private String numeroDocumento;
	private String pdf;
	private String quantidade;
	private String retorno;
	/**
	 * The sacado address is split over separate Strings, and sacadoCnpj accepts any text with no
	 * format or length check.
	 */
	private String sacadoBairro;
	private String sacadoCep;
	private String sacadoCidade;
	private String sacadoCnpj;
	private String sacadoEndereco;
	private String sacadoNome;
	private String sacadoUF;
	private String usoDoBanco;
	private String valor;
	private String valorCobrado;
	private String valorDocumento;
	private String vencimento;

	public String getAceite() {
		return aceite;
	}
	public String getAcrescimos() {
		return acrescimos;
	}
	public String getAgenciaCodigoCedente() {
		return agenciaCodigoCedente;
	}
	public String getCarteira() {
		return carteira;
	}
	public String getCedente() {
		return cedente;
	}
	public String getCip() {
		return cip;
	}
	public String getCnpjcpfcedente() {
		return cnpjcpfcedente;
	}
	public String getCodBanco() {
		return codBanco;
	}
	public String getCodcli() {
		return codcli;
	}
	public String getCodvend() {
		return codvend;
	}
	public String getDatadocumento() {
		return datadocumento;
	}
	public String getDataProcessameto() {
		return dataProcessameto;
	}
	public String getDeducoes() {
		return deducoes;
	}
	public String getDesconto() {
		return desconto;
	}
	public String getEspecieDoc() {
		return especieDoc;
	}
	public String getEspecieMoeda() {
		return especieMoeda;
	}
	public String getImagem() {
		return imagem;
	}
	public String getInstrucaocedente1() {
		return instrucaocedente1;
	}
	public String getInstrucaocedente2() {
		return instrucaocedente2;
	}
	public String getInstrucaocedente3() {
		return instrucaocedente3;
	}
	public String getInstrucaocedente4() {
		return instrucaocedente4;
	}
	public String getInstrucaocedente5() {
		return instrucaocedente5;
	}
	public String getInstrucaocedente6() {
		return instrucaocedente6;
	}
	public String getInstrucaocedente7() {
		return instrucaocedente7;
	}
	/**
	 * Returns null if the array was never set, so callers that loop over it must handle that case.
	 */
	public String[] getInstrucoesCedente() {
		return instrucoesCedente;
	}
	public String getLinhaDigitavel() {
		return linhaDigitavel;
	}
	public String getLocalOpcionalPagamento() {
		return localOpcionalPagamento;
	}
	public String getLocalPagamento() {
		return localPagamento;
	}
	public String getLocalPagamentoPdf() {
		return localPagamentoPdf;
	}
	public String getMulta() {
		return multa;
	}
	public String getNomeBanco() {
		return nomeBanco;
	}
	public String getNossoNumero() {
		return nossoNumero;
	}
	public String getNumeroCodBarras() {
		return numeroCodBarras;
	}
	public String getNumeroDocumento() {
		return numeroDocumento;
	}
	public String getPdf() {
		return pdf;
	}
	public String getQuantidade() {
		return quantidade;
	}
	public String getRetorno() {
		return retorno;
	}
	public String getSacadoBairro() {
		return sacadoBairro;
	}
	public String getSacadoCep() {
		return sacadoCep;
	}
	public String getSacadoCidade() {
		return sacadoCidade;
	}
	public String getSacadoCnpj() {
		return sacadoCnpj;
	}
	public String getSacadoEndereco() {
		return sacadoEndereco;
	}
	public String getSacadoNome() {
		return sacadoNome;
	}
	public String getSacadoUF() {
		return sacadoUF;
	}
	public String getUsoDoBanco() {
		return usoDoBanco;
	}
	public String getValor() {
		return valor;
	}
	public String getValorCobrado() {
		return valorCobrado;
	}
	public String getValorDocumento() {
		return valorDocumento;
	}
	public String getVencimento() {
		return vencimento;
	}
	public void setAceite(String aceite) {
		this.aceite = aceite;
	}
	public void setAcrescimos(String acrescimos) {
		this.acrescimos = acrescimos;
	}
	public void setAgenciaCodigoCedente(String agenciaCodigoCedente) {
		this.agenciaCodigoCedente = agenciaCodigoCedente;
	}
	public void setCarteira(String carteira) {
		this.carteira = carteira;
	}
	public void setCedente(String cedente) {
		this.cedente = cedente;
	}
	public void setCip(String cip) {
		this.cip = cip;
	}
	public void setCnpjcpfcedente(String cnpjcpfcedente) {
		this.cnpjcpfcedente = cnpjcpfcedente;
	}
	public void setCodBanco(String codBanco) {
		this.codBanco = codBanco;
	}
	public void setCodcli(String codcli) {
		this.codcli = codcli;
	}
	public void setCodvend(String codvend) {
		this.codvend = codvend;
	}
	public void setDatadocumento(String datadocumento) {
		this.datadocumento = datadocumento;
	}
	public void setDataProcessameto(String dataProcessameto) {
		this.dataProcessameto = dataProcessameto;
	}
	public void setDeducoes(String deducoes) {
		this.deducoes = deducoes;
	}
	public void setDesconto(String desconto) {
		this.desconto = desconto;
	}
	public void setEspecieDoc(String especieDoc) {
		this.especieDoc = especieDoc;
	}
	public void setEspecieMoeda(String especieMoeda) {
		this.especieMoeda = especieMoeda;
	}
	public void setImagem(String imagem) {
		this.imagem = imagem;
	}
	public void setInstrucaocedente1(String instrucaocedente1) {
		this.instrucaocedente1 = instrucaocedente1;
	}
	public void setInstrucaocedente2(String instrucaocedente2) {
		this.instrucaocedente2 = instrucaocedente2;
	}
	public void setInstrucaocedente3(String instrucaocedente3) {
		this.instrucaocedente3 = instrucaocedente3;
	}
	public void setInstrucaocedente4(String instrucaocedente4) {
		this.instrucaocedente4 = instrucaocedente4;
	}
	public void setInstrucaocedente5(String instrucaocedente5) {
		this.instrucaocedente5 = instrucaocedente5;
	}
	public void setInstrucaocedente6(String instrucaocedente6) {
		this.instrucaocedente6 = instrucaocedente6;
	}
	public void setInstrucaocedente7(String instrucaocedente7) {
		this.instrucaocedente7 = instrucaocedente7;
	}
	/**
	 * No copy is taken, and passing null clears the array.
	 */
	public void setInstrucoesCedente(String[] instrucoesCedente) {
		this.instrucoesCedente = instrucoesCedente;
	}
	public void setLinhaDigitavel(String linhaDigitavel) {
		this.linhaDigitavel = linhaDigitavel;
	}
	public void setLocalOpcionalPagamento(String localOpcionalPagamento) {
		this.localOpcionalPagamento = localOpcionalPagamento;
	}
	public void setLocalPagamento(String localPagamento) {
		this.localPagamento = localPagamento;
	}
	public void setLocalPagamentoPdf(String localPagamentoPdf) {
		this.localPagamentoPdf = localPagamentoPdf;
	}
	public void setMulta(String multa) {
		this.multa = multa;
	}
	public void setNomeBanco(String nomeBanco) {
		this.nomeBanco = nomeBanco;
	}
	public void setNossoNumero(String nossoNumero) {
		this.nossoNumero = nossoNumero;
	}
	public void setNumeroCodBarras(String numeroCodBarras) {
		this.numeroCodBarras = numeroCodBarras;
	}
	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}
	/**
	 * Only records the path; no file is created, checked or deleted here.
	 */
	public void setPdf(String pdf) {
		this.pdf = pdf;
	}
	public void setQuantidade(String quantidade) {
		this.quantidade = quantidade;
	}
	public void setRetorno(String retorno) {
		this.retorno = retorno;
	}
	public void setSacadoBairro(String sacadoBairro) {
		this.sacadoBairro = sacadoBairro;
	}
	public void setSacadoCep(String sacadoCep) {
		this.sacadoCep = sacadoCep;
	}
	public void setSacadoCidade(String sacadoCidade) {
		this.sacadoCidade = sacadoCidade;
	}
	public void setSacadoCnpj(String sacadoCnpj) {
		this.sacadoCnpj = sacadoCnpj;
	}
	public void setSacadoEndereco(String sacadoEndereco) {
		this.sacadoEndereco = sacadoEndereco;
	}
	public void setSacadoNome(String sacadoNome) {
		this.sacadoNome = sacadoNome;
	}
	public void setSacadoUF(String sacadoUF) {
		this.sacadoUF = sacadoUF;
	}
	public void setUsoDoBanco(String usoDoBanco) {
		this.usoDoBanco = usoDoBanco;
	}
	public void setValor(String valor) {
		this.valor = valor;
	}
	public void setValorCobrado(String valorCobrado) {
		this.valorCobrado = valorCobrado;
	}
	public void setValorDocumento(String valorDocumento) {
		this.valorDocumento = valorDocumento;
	}
	/**
	 * Stores the text as given, with no parsing or range check.
	 */
	public void setVencimento(String vencimento) {
		this.vencimento = vencimento;
	}
}
