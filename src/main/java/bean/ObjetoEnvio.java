/*
 * Bundles one JSON batch: lists of PedidoEnvio, PedidoBrinde, PreCadastro, LocalizacaoCliente,
 * Motivoatendimento, Retornocli, Retorno and RetornoItem, plus codRCA, several string flags, a
 * temerros boolean, a status string and a saldorca value. Jackson fills and reads every field
 * through its getter and setter pair, so each JSON key must match a bean property name exactly.
 * Every list except listaMotivos starts as null, so readers must allow for a missing section,
 * while listaMotivos starts as an empty ArrayList. No method does more than get or set, and no
 * call order is needed.
 */
package bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Keys that match no property are skipped rather than failing the read, so a misspelled key is
 * lost without any error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjetoEnvio implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<PedidoEnvio> listaDePedidos;

	private List<PedidoBrinde> listaBrindes;

	private List<PreCadastro> listaPrecaCadastros;

	private List<LocalizacaoCliente> listaLocalizacaoCliente;

	// a batch that sends no motives still has its client locations processed
	private List<Motivoatendimento> listaMotivos = new ArrayList<>();

	private List<Retornocli> listaRetornoscli;

	private List<Retorno> listaDeRetornos;

	private List<RetornoItem> listaItensAux;

	/**
	 * A Long rather than a long, so a batch without codRCA leaves it null instead of 0.
	 */
	private Long codRCA;

	/**
	 * Through getIsVendaManifesto the JSON property name is isVendaManifesto, with the is prefix
	 * kept, because the field is a String and not a boolean.
	 */
	private String isVendaManifesto;

	private String estoqueLote;

	private String estoqueunificado;

	private String estoqueunificadotipo;

	/**
	 * Primitive, so it reads false whenever the JSON omits it; the getter isTemerros exposes it to
	 * Jackson as the property temerros.
	 */
	private boolean temerros;

	private String statusEnvio;

	private String pedidosBloqueados;

	/**
	 * May be null when absent; unboxing it into a double without a check throws
	 * NullPointerException.
	 */
	private Double saldorca;

	public List<PedidoEnvio> getListaDePedidos() {
		return listaDePedidos;
	}

	public void setListaDePedidos(List<PedidoEnvio> listaDePedidos) {
		this.listaDePedidos = listaDePedidos;
	}

	public List<PedidoBrinde> getListaBrindes() {
		return listaBrindes;
	}

	public void setListaBrindes(List<PedidoBrinde> listaBrindes) {
		this.listaBrindes = listaBrindes;
	}

	public List<PreCadastro> getListaPrecaCadastros() {
		return listaPrecaCadastros;
	}

	public void setListaPrecaCadastros(List<PreCadastro> listaPrecaCadastros) {
		this.listaPrecaCadastros = listaPrecaCadastros;
	}

	public List<LocalizacaoCliente> getListaLocalizacaoCliente() {
		return listaLocalizacaoCliente;
	}

	public void setListaLocalizacaoCliente(List<LocalizacaoCliente> listaLocalizacaoCliente) {
		this.listaLocalizacaoCliente = listaLocalizacaoCliente;
	}

	public List<Motivoatendimento> getListaMotivos() {
		return listaMotivos;
	}

	/**
	 * Passing null replaces the initial empty list, after which getListaMotivos returns null.
	 */
	public void setListaMotivos(List<Motivoatendimento> listaMotivos) {
		this.listaMotivos = listaMotivos;
	}

	public List<Retornocli> getListaRetornoscli() {
		return listaRetornoscli;
	}

	public void setListaRetornoscli(List<Retornocli> listaRetornoscli) {
		this.listaRetornoscli = listaRetornoscli;
	}

	public List<Retorno> getListaDeRetornos() {
		return listaDeRetornos;
	}

	public void setListaDeRetornos(List<Retorno> listaDeRetornos) {
		this.listaDeRetornos = listaDeRetornos;
	}

	public List<RetornoItem> getListaItensAux() {
		return listaItensAux;
	}

	public void setListaItensAux(List<RetornoItem> listaItensAux) {
		this.listaItensAux = listaItensAux;
	}

	public Long getCodRCA() {
		return codRCA;
	}

	public void setCodRCA(Long codRCA) {
		this.codRCA = codRCA;
	}

	public String getIsVendaManifesto() {
		return isVendaManifesto;
	}

	public void setIsVendaManifesto(String isVendaManifesto) {
		this.isVendaManifesto = isVendaManifesto;
	}

	public String getEstoqueLote() {
		return estoqueLote;
	}

	public void setEstoqueLote(String estoqueLote) {
		this.estoqueLote = estoqueLote;
	}

	public String getEstoqueunificado() {
		return estoqueunificado;
	}

	public void setEstoqueunificado(String estoqueunificado) {
		this.estoqueunificado = estoqueunificado;
	}

	public String getEstoqueunificadotipo() {
		return estoqueunificadotipo;
	}

	public void setEstoqueunificadotipo(String estoqueunificadotipo) {
		this.estoqueunificadotipo = estoqueunificadotipo;
	}

	public boolean isTemerros() {
		return temerros;
	}

	public void setTemerros(boolean temerros) {
		this.temerros = temerros;
	}

	public String getStatusEnvio() {
		return statusEnvio;
	}

	public void setStatusEnvio(String statusEnvio) {
		this.statusEnvio = statusEnvio;
	}

	public String getPedidosBloqueados() {
		return pedidosBloqueados;
	}

	public void setPedidosBloqueados(String pedidosBloqueados) {
		this.pedidosBloqueados = pedidosBloqueados;
	}

	public Double getSaldorca() {
		return saldorca;
	}

	public void setSaldorca(Double saldorca) {
		this.saldorca = saldorca;
	}

}
