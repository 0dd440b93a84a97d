/*
 * Maps one row of the CABPED table to a mutable JavaBean keyed by the Long held in NUMPED, and the
 * same class is read from JSON by Jackson. Persistence uses field access: annotated fields go to
 * their named columns, unannotated fields go to columns named after the field, and @Transient
 * fields, including the attached ItemDoPedido list, stay in memory only. All state sits in private
 * fields reached through plain getter and setter pairs, with no validation, defaulting or derived
 * values. Identity for equals and hashCode rests only on the NUMPED value, so it should be
 * assigned before instances go into hash-based collections.
 */
package bean;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "CABPED")
@JsonIgnoreProperties(ignoreUnknown = true)
public class PedidoEnvio implements Serializable {

	/**
	 * Fixed at 1 so that serialized forms stay compatible while it is unchanged. Altering it makes
	 * previously serialized instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "NUMPED", updatable = true, insertable = true, nullable = false)
	private Long pedidoNumero;

	/**
	 * Held as a String, not a date type, so the value is stored and returned exactly as given.
	 * Nothing here parses or checks its format, so date ordering or arithmetic must be done by
	 * callers.
	 */
	@Column(name = "DTEMISSAO")
	private String pedidoData;

	/**
	 * A primitive int, so a fresh instance holds 0 rather than null, and an unset value cannot be
	 * told apart from a real 0. The same holds for every int and double field in this class.
	 */
	@Column(name = "CODCLI")
	private int pedidoCliente;

	@Column(name = "CODPLPAG")
	private int pedidoCondPagto;

	/**
	 * Another date kept as text. Like pedidoData, it is neither parsed nor checked.
	 */
	@Column(name = "DTPREVENT")
	private String pedidoDtEntrega;

	/**
	 * VLTOTAL and the VLCOMISSAO, VLTABELA and VLDESCONTO fields below are independent doubles. No
	 * method here derives one from another, so updating one leaves the others as they were.
	 */
	@Column(name = "VLTOTAL")
	private double pedidoVlTotal;

	/**
	 * CODCOB and CODFILIAL are Strings while CODCLI and CODPLPAG are ints, so leading zeros
	 * survive only in the String ones; an int set from "007" holds 7.
	 */
	@Column(name = "CODCOB")
	private String pedidoCodCob;

	@Column(name = "TIPO")
	private int pedidoTp;

	@Column(name = "VLCOMISSAO")
	private double pedidoVlTotalCom;

	@Column(name = "CODFILIAL")
	private String pedidoCodFilial;

	@Column(name = "VLTABELA")
	private double pedidoVlTabela;

	@Column(name = "VLDESCONTO")
	private double pedidoVlDesconto;

	/**
	 * POSICAO is free text here. No set of allowed values is enforced, so any string, including
	 * null, is stored as given.
	 */
	@Column(name = "POSICAO")
	private String pedidoPosicao;

	@Column(name = "OBS")
	private String pedidoObs;

	@Column(name = "CODVEND")
	private int pedidoRca;

    
    @Column(name = "NUMNOTATP12")
	private int numnotatp12;
    
	/**
	 * length = 1 limits the column to one character when the schema is generated. The setter
	 * neither trims nor checks, so a longer String reaches the database as given.
	 */
	@Column(name = "INFORMANOTA", length = 1)
	private String pedidoInformaNota;

	/********************* _________ NAO PERSISTIDO _________ ******************************/
      
    @Transient
	private String pedidoBonificacao;
    
    @Transient
	private String pedidoPai;
    
    /**
     * pedidoQtItens is kept apart from NUMITENS and from the size of listaItensDoPedido. Nothing
     * here keeps these counts in step.
     */
    @Transient
	private int pedidoQtItens;
    
    /**
     * A String alongside the Long key pedidoNumero. The two are independent, and equals ignores
     * this one.
     */
    @Transient
    private String pedidoNumped;

	
	/**
	 * Uses the Long wrapper rather than long, so unlike the int fields it can be null, which tells
	 * "not set" apart from 0.
	 */
	@Transient
	private Long numpedorigmesclar;
	
	/**
	 * Same nullable Long handling as numpedorigmesclar. The two are set and read through separate
	 * accessors, and nothing links their values.
	 */
	@Transient
	private Long numpedorigmesclarandroid;

	@Transient
	private int pedidoNumBandejas;

	@Transient
	private String pedidoTpFrete;

	/**
	 * pedidoNomeCli and pedidoCpfCnpj are transient, while CLIENTE and CPFCNPJ below are
	 * persistent. A value set on one pair is not copied to the other.
	 */
	@Transient
	private String pedidoNomeCli;

	@Transient
	private String pedidoCpfCnpj;

	private int CODFUNC;

	/**
	 * TOTPESO and TOTVOLUME are doubles while QTTOTVOLUME further down is an int. None of them is
	 * computed from the item list.
	 */
	private double TOTPESO;

	private double TOTVOLUME;

	private double VLCUSTOREAL;

	private double VLFRETE;

	private double VLOUTRAS;

	private String TPENTREGA;

	private int NUMITENS;

	private String POSICAOENT;

	@Column(name = "NUMCAR")
	private int numcar;
	
	/**
	 * No annotation, so the column name comes from the field name numserie exactly as written. If
	 * the database distinguishes case, this spelling must match the real column.
	 */
	private String numserie;
	
	@Column(name = "NUMCAR44")
	private int numcar44;
	
	private String numserie44;
	
	/**
	 * All six address-style fields from ENDERENT to TELENT are Strings, including CEPENT and
	 * TELENT, so formatting characters and leading zeros are kept exactly as supplied.
	 */
	private String ENDERENT;

	private String BAIRROENT;

	private String CIDADEENT;

	private String ESTADOENT;

	private String CEPENT;

	private String TELENT;

	private int CODPRACA;

	private int CODFORNEC;

	private double INDICE;

	private int CODFUNCLIB;

	private int NUMVENDA;

	private int CODFUNCCAN;

	/**
	 * Date as text, like pedidoData. It is kept exactly as set, with no normalization.
	 */
	private String DTCANCEL;

	private String OBS2;

	private String CLIENTE;

	private String CPFCNPJ;

	private String FRETEDESPACHO;

	private int NUMVIAS;

	private int CODVEICULO;

	private int CODTABNEGOCIACAO;

	/**
	 * The start moment is split across three fields: a String date plus int hour and minute.
	 * Nothing checks ranges, so HORAINICIO 25 or MINUTOINICIO 75 is accepted and stored, and
	 * callers that combine them must validate. DTFIM, HORAFIM and MINUTOFIM follow the same
	 * layout.
	 */
	private String DTINICIO;

	private int HORAINICIO;

	private int MINUTOINICIO;

	private String DTFIM;

	private int HORAFIM;

	private int MINUTOFIM;

	private double VLTOTPROD;

	private int NUMPEDRCA;

	/**
	 * PRAZO1 to PRAZO12 here and PRAZO13 to PRAZO24 further down are 24 separate int fields rather
	 * than an array, so code that walks them has to call each getter by name. PRAZOMD is a
	 * separate double that no method computes from them.
	 */
	private int PRAZO1;

	private int PRAZO2;

	private int PRAZO3;

	private int PRAZO4;

	private int PRAZO5;

	private int PRAZO6;

	private int PRAZO7;

	private int PRAZO8;

	private int PRAZO9;

	private int PRAZO10;

	private int PRAZO11;

	private int PRAZO12;

	private double PRAZOMD;

	private double QTVOL;

	private String TPBALCAOTLMK;

	private String OBS3;

	private String OBS4;

	private String OBSENTREGA1;

	private String OBSENTREGA2;

	private String OBSENTREGA3;

	private String OBSENTREGA4;

	private String OBSENTREGA5;

	private String OBSENTREGA6;

	private String OBSENTREGA7;

	private String OBSENTREGA8;

	private String OBSENTREGA9;

	private int NUMSEQENTREGA;

	private double VLOUTRASDESP;

	private double VLCUSTOFIN;

	/**
	 * HORA and MINUTO are separate ints with no range check, like the start and end time fields.
	 */
	private int HORA;

	private int MINUTO;

	private String CODFILIALRETIRA;

	/**
	 * PERDESC is not applied to any other value in this class. Changing it leaves pedidoVlDesconto
	 * and the totals untouched.
	 */
	private double PERDESC;

	private double VLTOTALORIG;

	private int NUMCX;

	private int NUMCUPOM;

	private String IEENT;

	private String OBSENTREGA10;

	private String OBSENTREGA11;

	private int NUMPROCESSO;

	private int CODPARIND;

	private int NUMPEDORIG;

	private double TOTPESOLIQ;

	private int KMOS;

	private int NUMPEDORIGREMENTFUT;

	private int NUMVIASRECIBOENTMERC;

	private double VLDESCBRINDE;

	private int PRAZO13;

	private int PRAZO14;

	private int PRAZO15;

	private int PRAZO16;

	private int PRAZO17;

	private int PRAZO18;

	private int PRAZO19;

	private int PRAZO20;

	private int PRAZO21;

	private int PRAZO22;

	private int PRAZO23;

	private int PRAZO24;

	private String RESERVARESTOQUEORCAMENto;

	private double VLAVARIA;

	private String STATUS;

	private int NUMVIAGEM;

	/**
	 * Twenty numbered groups of four fields follow, each made of NUMNOTADEST, VLTOTALNFDEST,
	 * PESONFDEST and VOLUMENFDEST with a suffix. The first group has no suffix, so group 1 is
	 * NUMNOTADEST rather than NUMNOTADEST1, and groups 2 to 20 append their number.
	 */
	private int NUMNOTADEST;

	private double VLTOTALNFDEST;

	private double PESONFDEST;

	private double VOLUMENFDEST;

	private int NUMNOTADEST2;

	private double VLTOTALNFDEST2;

	private double PESONFDEST2;

	private double VOLUMENFDEST2;

	private int NUMNOTADEST3;

	private double VLTOTALNFDEST3;

	private double PESONFDEST3;

	private double VOLUMENFDEST3;

	private int NUMNOTADEST4;

	private double VLTOTALNFDEST4;

	private double PESONFDEST4;

	private double VOLUMENFDEST4;

	private int NUMNOTADEST5;

	private double VLTOTALNFDEST5;

	private double PESONFDEST5;

	private double VOLUMENFDEST5;

	/**
	 * CODCONSIGNAT and NUMPROD belong to no numbered group, even though they are declared between
	 * groups 5 and 6.
	 */
	private int CODCONSIGNAT;

	private int NUMPROD;

	private int NUMNOTADEST6;

	private double VLTOTALNFDEST6;

	private double PESONFDEST6;

	private double VOLUMENFDEST6;

	private int NUMNOTADEST7;

	private double VLTOTALNFDEST7;

	private double PESONFDEST7;

	private double VOLUMENFDEST7;

	private int NUMNOTADEST8;

	private double VLTOTALNFDEST8;

	private double PESONFDEST8;

	private double VOLUMENFDEST8;

	private int NUMNOTADEST9;

	private double VLTOTALNFDEST9;

	private double PESONFDEST9;

	private double VOLUMENFDEST9;

	private int NUMNOTADEST10;

	private double VLTOTALNFDEST10;

	private double PESONFDEST10;

	private double VOLUMENFDEST10;

	private int NUMNOTADEST11;

	private double VLTOTALNFDEST11;

	private double PESONFDEST11;

	private double VOLUMENFDEST11;

	private int NUMNOTADEST12;

	private double VLTOTALNFDEST12;

	private double PESONFDEST12;

	private double VOLUMENFDEST12;

	private int NUMNOTADEST13;

	private double VLTOTALNFDEST13;

	private double PESONFDEST13;

	private double VOLUMENFDEST13;

	private int NUMNOTADEST14;

	private double VLTOTALNFDEST14;

	private double PESONFDEST14;

	private double VOLUMENFDEST14;

	private int NUMNOTADEST15;

	private double VLTOTALNFDEST15;

	private double PESONFDEST15;

	private double VOLUMENFDEST15;

	private int NUMNOTADEST16;

	private double VLTOTALNFDEST16;

	private double PESONFDEST16;

	private double VOLUMENFDEST16;

	private int NUMNOTADEST17;

	private double VLTOTALNFDEST17;

	private double PESONFDEST17;

	private double VOLUMENFDEST17;

	private int NUMNOTADEST18;

	private double VLTOTALNFDEST18;

	private double PESONFDEST18;

	private double VOLUMENFDEST18;

	private int NUMNOTADEST19;

	private double VLTOTALNFDEST19;

	private double PESONFDEST19;

	private double VOLUMENFDEST19;

	private int NUMNOTADEST20;

	private double VLTOTALNFDEST20;

	private double PESONFDEST20;

	private double VOLUMENFDEST20;

	/**
	 * POTENCIATRANSF, VOLOLEOTRANSF, IMPEDANCIATRANSF, PESOTRANSF and RPMTRANSF are doubles. The
	 * other TRANSF fields, including ANOFABTRANSF and the four TENSAO fields, are Strings, so
	 * numeric comparison of them needs parsing by the caller.
	 */
	private double POTENCIATRANSF;

	private String MARCATRANSF;

	private String NUMSERIETRANSF;

	private String TENSAOAT1TRANSF;

	private String TENSAOAT2TRANSF;

	private String TENSAOBT1TRANSF;

	private String TENSAOBT2TRANSF;

	private String NUMTAPETRANSF;

	private String TAPEATUALTRANSF;

	private double VOLOLEOTRANSF;

	private String ANOFABTRANSF;

	private double IMPEDANCIATRANSF;

	private String TIPOTRANSF;

	private String NUMCELGTRANSF;

	private String CABINEPOSTETRANSF;

	private double PESOTRANSF;

	private int CODMOTORISTA;

	private double RPMTRANSF;

	private String MONOFASICO;

	private String TIPOMOTORTRANSF;

	private String DESCTIPOMOTORTRANSF;

	private int CODAGRONOMO;

	private String LOCALAPLIC;

	private String CULTURA;

	private String DIAGNOSTICO;

	private String AREA;

	private String PRAGA;

	private String ANTIDOTO;

	private int CODMUNICIPIO;

	private String NATUREZAFRETE;

	private int NUMRECEITA;

	/**
	 * Date as text. It is neither parsed nor checked, like the other date Strings.
	 */
	private String DTLIBPED;

	private String GARANTIA;

	private double VLDEBCREDRCA;

	private int NUMTRANSPEDIDO;

	private double VLTOTALST;

	private double VLSEGURO;

	private String DTAUTORC;

	private int CODFUNCORC;

	/**
	 * An int, separate from the double TOTVOLUME. A value set on one is not reflected in the
	 * other.
	 */
	private int QTTOTVOLUME;

	@Transient
	private List<ItemDoPedido> listaItensDoPedido;

	/**
	 * Every accessor follows the plain JavaBean pattern, with no validation or side effects.
	 * Because all fields are private, these public get and set pairs are what bean-based code such
	 * as default JSON binding works through.
	 */
	public int getPedidoRca() {
		return pedidoRca;
	}

	public void setPedidoRca(int pedidoRca) {
		this.pedidoRca = pedidoRca;
	}

	public String getPedidoPosicao() {
		return pedidoPosicao;
	}

	public void setPedidoPosicao(String pedidoPosicao) {
		this.pedidoPosicao = pedidoPosicao;
	}

	public String getPedidoObs() {
		return pedidoObs;
	}

	public void setPedidoObs(String pedidoObs) {
		this.pedidoObs = pedidoObs;
	}

	/**
	 * May return null for an instance whose key was never set. A caller that unboxes it to long
	 * gets a NullPointerException in that case.
	 */
	public Long getPedidoNumero() {
		return pedidoNumero;
	}

	/**
	 * hashCode is derived from this value, so changing the key of an instance already held in a
	 * HashSet, or used as a HashMap key, moves its hash bucket and makes it unfindable there. JPA
	 * also expects the identifier of a managed entity not to change after persist.
	 */
	public void setPedidoNumero(Long pedidoNumero) {
		this.pedidoNumero = pedidoNumero;
	}

	public String getPedidoData() {
		return pedidoData;
	}

	public void setPedidoData(String pedidoData) {
		this.pedidoData = pedidoData;
	}

	public String getPedidoDtEntrega() {
		return pedidoDtEntrega;
	}

	public void setPedidoDtEntrega(String pedidoDtEntrega) {
		this.pedidoDtEntrega = pedidoDtEntrega;
	}

	/**
	 * Returns the stored double as is. No rounding is applied on read or on write.
	 */
	public double getPedidoVlTotal() {
		return pedidoVlTotal;
	}

	public void setPedidoVlTotal(double pedidoVlTotal) {
		this.pedidoVlTotal = pedidoVlTotal;
	}

	public int getPedidoTp() {
		return pedidoTp;
	}

	public void setPedidoTp(int pedidoTp) {
		this.pedidoTp = pedidoTp;
	}

	public double getPedidoVlTotalCom() {
		return pedidoVlTotalCom;
	}

	public void setPedidoVlTotalCom(double pedidoVlTotalCom) {
		this.pedidoVlTotalCom = pedidoVlTotalCom;
	}

	public String getPedidoCodFilial() {
		return pedidoCodFilial;
	}

	public void setPedidoCodFilial(String pedidoCodFilial) {
		this.pedidoCodFilial = pedidoCodFilial;
	}

	public double getPedidoVlTabela() {
		return pedidoVlTabela;
	}

	public void setPedidoVlTabela(double pedidoVlTabela) {
		this.pedidoVlTabela = pedidoVlTabela;
	}

	public double getPedidoVlDesconto() {
		return pedidoVlDesconto;
	}

	public void setPedidoVlDesconto(double pedidoVlDesconto) {
		this.pedidoVlDesconto = pedidoVlDesconto;
	}

	/**
	 * Returns the same list object that was set, not a copy, so changes made through the result
	 * affect this instance. Returns null when nothing was set.
	 */
	public List<ItemDoPedido> getListaItensDoPedido() {
		return listaItensDoPedido;
	}

	/**
	 * Stores the caller's list reference directly, so later edits to that list by the caller are
	 * visible here. Passing null clears it.
	 */
	public void setListaItensDoPedido(List<ItemDoPedido> listaItensDoPedido) {
		this.listaItensDoPedido = listaItensDoPedido;
	}

	public int getPedidoCliente() {
		return pedidoCliente;
	}

	public void setPedidoCliente(int pedidoCliente) {
		this.pedidoCliente = pedidoCliente;
	}

	public int getPedidoCondPagto() {
		return pedidoCondPagto;
	}

	public void setPedidoCondPagto(int pedidoCondPagto) {
		this.pedidoCondPagto = pedidoCondPagto;
	}

	public String getPedidoCodCob() {
		return pedidoCodCob;
	}

	public void setPedidoCodCob(String pedidoCodCob) {
		this.pedidoCodCob = pedidoCodCob;
	}

	public int getCODFUNC() {
		return CODFUNC;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter. Java names are
	 * case-sensitive, so CODFUNC = cODFUNC writes the field, and every uppercase setter below
	 * relies on the same pattern. Naming a parameter exactly like its field would turn the
	 * assignment into a self-assignment that changes nothing.
	 */
	public void setCODFUNC(int cODFUNC) {
		CODFUNC = cODFUNC;
	}

	public double getTOTPESO() {
		return TOTPESO;
	}

	public void setTOTPESO(double tOTPESO) {
		TOTPESO = tOTPESO;
	}

	public double getTOTVOLUME() {
		return TOTVOLUME;
	}

	public void setTOTVOLUME(double tOTVOLUME) {
		TOTVOLUME = tOTVOLUME;
	}

	public double getVLCUSTOREAL() {
		return VLCUSTOREAL;
	}

	public void setVLCUSTOREAL(double vLCUSTOREAL) {
		VLCUSTOREAL = vLCUSTOREAL;
	}

	public double getVLFRETE() {
		return VLFRETE;
	}

	public void setVLFRETE(double vLFRETE) {
		VLFRETE = vLFRETE;
	}

	public double getVLOUTRAS() {
		return VLOUTRAS;
	}

	public void setVLOUTRAS(double vLOUTRAS) {
		VLOUTRAS = vLOUTRAS;
	}

	public String getTPENTREGA() {
		return TPENTREGA;
	}

	public void setTPENTREGA(String tPENTREGA) {
		TPENTREGA = tPENTREGA;
	}

	public int getNUMITENS() {
		return NUMITENS;
	}

	public void setNUMITENS(int nUMITENS) {
		NUMITENS = nUMITENS;
	}

	public String getPOSICAOENT() {
		return POSICAOENT;
	}

	public void setPOSICAOENT(String pOSICAOENT) {
		POSICAOENT = pOSICAOENT;
	}

	public String getENDERENT() {
		return ENDERENT;
	}

	public void setENDERENT(String eNDERENT) {
		ENDERENT = eNDERENT;
	}

	public String getBAIRROENT() {
		return BAIRROENT;
	}

	public void setBAIRROENT(String bAIRROENT) {
		BAIRROENT = bAIRROENT;
	}

	public String getCIDADEENT() {
		return CIDADEENT;
	}

	public void setCIDADEENT(String cIDADEENT) {
		CIDADEENT = cIDADEENT;
	}

	public String getESTADOENT() {
		return ESTADOENT;
	}

	public void setESTADOENT(String eSTADOENT) {
		ESTADOENT = eSTADOENT;
	}

	public String getCEPENT() {
		return CEPENT;
	}

	public void setCEPENT(String cEPENT) {
		CEPENT = cEPENT;
	}

	public String getTELENT() {
		return TELENT;
	}

	public void setTELENT(String tELENT) {
		TELENT = tELENT;
	}

	public int getCODPRACA() {
		return CODPRACA;
	}

	public void setCODPRACA(int cODPRACA) {
		CODPRACA = cODPRACA;
	}

	public int getCODFORNEC() {
		return CODFORNEC;
	}

	public void setCODFORNEC(int cODFORNEC) {
		CODFORNEC = cODFORNEC;
	}

	public double getINDICE() {
		return INDICE;
	}

	public void setINDICE(double iNDICE) {
		INDICE = iNDICE;
	}

	public int getCODFUNCLIB() {
		return CODFUNCLIB;
	}

	public void setCODFUNCLIB(int cODFUNCLIB) {
		CODFUNCLIB = cODFUNCLIB;
	}

	public int getNUMVENDA() {
		return NUMVENDA;
	}

	public void setNUMVENDA(int nUMVENDA) {
		NUMVENDA = nUMVENDA;
	}

	public int getCODFUNCCAN() {
		return CODFUNCCAN;
	}

	public void setCODFUNCCAN(int cODFUNCCAN) {
		CODFUNCCAN = cODFUNCCAN;
	}

	public String getDTCANCEL() {
		return DTCANCEL;
	}

	public void setDTCANCEL(String dTCANCEL) {
		DTCANCEL = dTCANCEL;
	}

	public String getOBS2() {
		return OBS2;
	}

	public void setOBS2(String oBS2) {
		OBS2 = oBS2;
	}

	public String getCLIENTE() {
		return CLIENTE;
	}

	public void setCLIENTE(String cLIENTE) {
		CLIENTE = cLIENTE;
	}

	public String getCPFCNPJ() {
		return CPFCNPJ;
	}

	public void setCPFCNPJ(String cPFCNPJ) {
		CPFCNPJ = cPFCNPJ;
	}

	public String getFRETEDESPACHO() {
		return FRETEDESPACHO;
	}

	public void setFRETEDESPACHO(String fRETEDESPACHO) {
		FRETEDESPACHO = fRETEDESPACHO;
	}

	public int getNUMVIAS() {
		return NUMVIAS;
	}

	public void setNUMVIAS(int nUMVIAS) {
		NUMVIAS = nUMVIAS;
	}

	public int getCODVEICULO() {
		return CODVEICULO;
	}

	public void setCODVEICULO(int cODVEICULO) {
		CODVEICULO = cODVEICULO;
	}

	public int getCODTABNEGOCIACAO() {
		return CODTABNEGOCIACAO;
	}

	public void setCODTABNEGOCIACAO(int cODTABNEGOCIACAO) {
		CODTABNEGOCIACAO = cODTABNEGOCIACAO;
	}

	public String getDTINICIO() {
		return DTINICIO;
	}

	public void setDTINICIO(String dTINICIO) {
		DTINICIO = dTINICIO;
	}

	public int getHORAINICIO() {
		return HORAINICIO;
	}

	public void setHORAINICIO(int hORAINICIO) {
		HORAINICIO = hORAINICIO;
	}

	public int getMINUTOINICIO() {
		return MINUTOINICIO;
	}

	public void setMINUTOINICIO(int mINUTOINICIO) {
		MINUTOINICIO = mINUTOINICIO;
	}

	public String getDTFIM() {
		return DTFIM;
	}

	public void setDTFIM(String dTFIM) {
		DTFIM = dTFIM;
	}

	public int getHORAFIM() {
		return HORAFIM;
	}

	public void setHORAFIM(int hORAFIM) {
		HORAFIM = hORAFIM;
	}

	public int getMINUTOFIM() {
		return MINUTOFIM;
	}

	public void setMINUTOFIM(int mINUTOFIM) {
		MINUTOFIM = mINUTOFIM;
	}

	public double getVLTOTPROD() {
		return VLTOTPROD;
	}

	public void setVLTOTPROD(double vLTOTPROD) {
		VLTOTPROD = vLTOTPROD;
	}

	public int getNUMPEDRCA() {
		return NUMPEDRCA;
	}

	public void setNUMPEDRCA(int nUMPEDRCA) {
		NUMPEDRCA = nUMPEDRCA;
	}

	public int getPRAZO1() {
		return PRAZO1;
	}

	public void setPRAZO1(int pRAZO1) {
		PRAZO1 = pRAZO1;
	}

	public int getPRAZO2() {
		return PRAZO2;
	}

	public void setPRAZO2(int pRAZO2) {
		PRAZO2 = pRAZO2;
	}

	public int getPRAZO3() {
		return PRAZO3;
	}

	public void setPRAZO3(int pRAZO3) {
		PRAZO3 = pRAZO3;
	}

	public int getPRAZO4() {
		return PRAZO4;
	}

	public void setPRAZO4(int pRAZO4) {
		PRAZO4 = pRAZO4;
	}

	public int getPRAZO5() {
		return PRAZO5;
	}

	public void setPRAZO5(int pRAZO5) {
		PRAZO5 = pRAZO5;
	}

	public int getPRAZO6() {
		return PRAZO6;
	}

	public void setPRAZO6(int pRAZO6) {
		PRAZO6 = pRAZO6;
	}

	public int getPRAZO7() {
		return PRAZO7;
	}

	public void setPRAZO7(int pRAZO7) {
		PRAZO7 = pRAZO7;
	}

	public int getPRAZO8() {
		return PRAZO8;
	}

	public void setPRAZO8(int pRAZO8) {
		PRAZO8 = pRAZO8;
	}

	public int getPRAZO9() {
		return PRAZO9;
	}

	public void setPRAZO9(int pRAZO9) {
		PRAZO9 = pRAZO9;
	}

	public int getPRAZO10() {
		return PRAZO10;
	}

	public void setPRAZO10(int pRAZO10) {
		PRAZO10 = pRAZO10;
	}

	public int getPRAZO11() {
		return PRAZO11;
	}

	public void setPRAZO11(int pRAZO11) {
		PRAZO11 = pRAZO11;
	}

	public int getPRAZO12() {
		return PRAZO12;
	}

	public void setPRAZO12(int pRAZO12) {
		PRAZO12 = pRAZO12;
	}

	public double getPRAZOMD() {
		return PRAZOMD;
	}

	public void setPRAZOMD(double pRAZOMD) {
		PRAZOMD = pRAZOMD;
	}

	public double getQTVOL() {
		return QTVOL;
	}

	public void setQTVOL(double qTVOL) {
		QTVOL = qTVOL;
	}

	public String getTPBALCAOTLMK() {
		return TPBALCAOTLMK;
	}

	public void setTPBALCAOTLMK(String tPBALCAOTLMK) {
		TPBALCAOTLMK = tPBALCAOTLMK;
	}

	public String getOBS3() {
		return OBS3;
	}

	public void setOBS3(String oBS3) {
		OBS3 = oBS3;
	}

	public String getOBS4() {
		return OBS4;
	}

	public void setOBS4(String oBS4) {
		OBS4 = oBS4;
	}

	public String getOBSENTREGA1() {
		return OBSENTREGA1;
	}

	public void setOBSENTREGA1(String oBSENTREGA1) {
		OBSENTREGA1 = oBSENTREGA1;
	}

	public String getOBSENTREGA2() {
		return OBSENTREGA2;
	}

	public void setOBSENTREGA2(String oBSENTREGA2) {
		OBSENTREGA2 = oBSENTREGA2;
	}

	public String getOBSENTREGA3() {
		return OBSENTREGA3;
	}

	public void setOBSENTREGA3(String oBSENTREGA3) {
		OBSENTREGA3 = oBSENTREGA3;
	}

	public String getOBSENTREGA4() {
		return OBSENTREGA4;
	}

	public void setOBSENTREGA4(String oBSENTREGA4) {
		OBSENTREGA4 = oBSENTREGA4;
	}

	public String getOBSENTREGA5() {
		return OBSENTREGA5;
	}

	public void setOBSENTREGA5(String oBSENTREGA5) {
		OBSENTREGA5 = oBSENTREGA5;
	}

	public String getOBSENTREGA6() {
		return OBSENTREGA6;
	}

	public void setOBSENTREGA6(String oBSENTREGA6) {
		OBSENTREGA6 = oBSENTREGA6;
	}

	public String getOBSENTREGA7() {
		return OBSENTREGA7;
	}

	public void setOBSENTREGA7(String oBSENTREGA7) {
		OBSENTREGA7 = oBSENTREGA7;
	}

	public String getOBSENTREGA8() {
		return OBSENTREGA8;
	}

	public void setOBSENTREGA8(String oBSENTREGA8) {
		OBSENTREGA8 = oBSENTREGA8;
	}

	public String getOBSENTREGA9() {
		return OBSENTREGA9;
	}

	public void setOBSENTREGA9(String oBSENTREGA9) {
		OBSENTREGA9 = oBSENTREGA9;
	}

	public int getNUMSEQENTREGA() {
		return NUMSEQENTREGA;
	}

	public void setNUMSEQENTREGA(int nUMSEQENTREGA) {
		NUMSEQENTREGA = nUMSEQENTREGA;
	}

	public double getVLOUTRASDESP() {
		return VLOUTRASDESP;
	}

	public void setVLOUTRASDESP(double vLOUTRASDESP) {
		VLOUTRASDESP = vLOUTRASDESP;
	}

	public double getVLCUSTOFIN() {
		return VLCUSTOFIN;
	}

	public void setVLCUSTOFIN(double vLCUSTOFIN) {
		VLCUSTOFIN = vLCUSTOFIN;
	}

	public int getHORA() {
		return HORA;
	}

	public void setHORA(int hORA) {
		HORA = hORA;
	}

	public int getMINUTO() {
		return MINUTO;
	}

	public void setMINUTO(int mINUTO) {
		MINUTO = mINUTO;
	}

	public String getCODFILIALRETIRA() {
		return CODFILIALRETIRA;
	}

	public void setCODFILIALRETIRA(String cODFILIALRETIRA) {
		CODFILIALRETIRA = cODFILIALRETIRA;
	}

	public double getPERDESC() {
		return PERDESC;
	}

	public void setPERDESC(double pERDESC) {
		PERDESC = pERDESC;
	}

	public double getVLTOTALORIG() {
		return VLTOTALORIG;
	}

	public void setVLTOTALORIG(double vLTOTALORIG) {
		VLTOTALORIG = vLTOTALORIG;
	}

	public int getNUMCX() {
		return NUMCX;
	}

	public void setNUMCX(int nUMCX) {
		NUMCX = nUMCX;
	}

	public int getNUMCUPOM() {
		return NUMCUPOM;
	}

	public void setNUMCUPOM(int nUMCUPOM) {
		NUMCUPOM = nUMCUPOM;
	}

	public String getIEENT() {
		return IEENT;
	}

	public void setIEENT(String iEENT) {
		IEENT = iEENT;
	}

	public String getOBSENTREGA10() {
		return OBSENTREGA10;
	}

	public void setOBSENTREGA10(String oBSENTREGA10) {
		OBSENTREGA10 = oBSENTREGA10;
	}

	public String getOBSENTREGA11() {
		return OBSENTREGA11;
	}

	public void setOBSENTREGA11(String oBSENTREGA11) {
		OBSENTREGA11 = oBSENTREGA11;
	}

	public int getNUMPROCESSO() {
		return NUMPROCESSO;
	}

	public void setNUMPROCESSO(int nUMPROCESSO) {
		NUMPROCESSO = nUMPROCESSO;
	}

	public int getCODPARIND() {
		return CODPARIND;
	}

	public void setCODPARIND(int cODPARIND) {
		CODPARIND = cODPARIND;
	}

	public int getNUMPEDORIG() {
		return NUMPEDORIG;
	}

	public void setNUMPEDORIG(int nUMPEDORIG) {
		NUMPEDORIG = nUMPEDORIG;
	}

	public double getTOTPESOLIQ() {
		return TOTPESOLIQ;
	}

	public void setTOTPESOLIQ(double tOTPESOLIQ) {
		TOTPESOLIQ = tOTPESOLIQ;
	}

	public int getKMOS() {
		return KMOS;
	}

	public void setKMOS(int kMOS) {
		KMOS = kMOS;
	}

	public int getNUMPEDORIGREMENTFUT() {
		return NUMPEDORIGREMENTFUT;
	}

	public void setNUMPEDORIGREMENTFUT(int nUMPEDORIGREMENTFUT) {
		NUMPEDORIGREMENTFUT = nUMPEDORIGREMENTFUT;
	}

	public int getNUMVIASRECIBOENTMERC() {
		return NUMVIASRECIBOENTMERC;
	}

	public void setNUMVIASRECIBOENTMERC(int nUMVIASRECIBOENTMERC) {
		NUMVIASRECIBOENTMERC = nUMVIASRECIBOENTMERC;
	}

	public double getVLDESCBRINDE() {
		return VLDESCBRINDE;
	}

	public void setVLDESCBRINDE(double vLDESCBRINDE) {
		VLDESCBRINDE = vLDESCBRINDE;
	}

	public int getPRAZO13() {
		return PRAZO13;
	}

	public void setPRAZO13(int pRAZO13) {
		PRAZO13 = pRAZO13;
	}

	public int getPRAZO14() {
		return PRAZO14;
	}

	public void setPRAZO14(int pRAZO14) {
		PRAZO14 = pRAZO14;
	}

	public int getPRAZO15() {
		return PRAZO15;
	}

	public void setPRAZO15(int pRAZO15) {
		PRAZO15 = pRAZO15;
	}

	public int getPRAZO16() {
		return PRAZO16;
	}

	public void setPRAZO16(int pRAZO16) {
		PRAZO16 = pRAZO16;
	}

	public int getPRAZO17() {
		return PRAZO17;
	}

	public void setPRAZO17(int pRAZO17) {
		PRAZO17 = pRAZO17;
	}

	public int getPRAZO18() {
		return PRAZO18;
	}

	public void setPRAZO18(int pRAZO18) {
		PRAZO18 = pRAZO18;
	}

	public int getPRAZO19() {
		return PRAZO19;
	}

	public void setPRAZO19(int pRAZO19) {
		PRAZO19 = pRAZO19;
	}

	public int getPRAZO20() {
		return PRAZO20;
	}

	public void setPRAZO20(int pRAZO20) {
		PRAZO20 = pRAZO20;
	}

	public int getPRAZO21() {
		return PRAZO21;
	}

	public void setPRAZO21(int pRAZO21) {
		PRAZO21 = pRAZO21;
	}

	public int getPRAZO22() {
		return PRAZO22;
	}

	public void setPRAZO22(int pRAZO22) {
		PRAZO22 = pRAZO22;
	}

	public int getPRAZO23() {
		return PRAZO23;
	}

	public void setPRAZO23(int pRAZO23) {
		PRAZO23 = pRAZO23;
	}

	public int getPRAZO24() {
		return PRAZO24;
	}

	public void setPRAZO24(int pRAZO24) {
		PRAZO24 = pRAZO24;
	}

	/**
	 * The accessor names keep the field's mixed-case spelling, so bean-based binding sees a
	 * property derived from this exact getter name.
	 */
	public String getRESERVARESTOQUEORCAMENto() {
		return RESERVARESTOQUEORCAMENto;
	}

	public void setRESERVARESTOQUEORCAMENto(String rESERVARESTOQUEORCAMENto) {
		RESERVARESTOQUEORCAMENto = rESERVARESTOQUEORCAMENto;
	}

	public double getVLAVARIA() {
		return VLAVARIA;
	}

	public void setVLAVARIA(double vLAVARIA) {
		VLAVARIA = vLAVARIA;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public int getNUMVIAGEM() {
		return NUMVIAGEM;
	}

	public void setNUMVIAGEM(int nUMVIAGEM) {
		NUMVIAGEM = nUMVIAGEM;
	}

	/**
	 * The group 1 accessors have no numeric suffix, matching their fields. The accessors for
	 * groups 2 to 20 append the number.
	 */
	public int getNUMNOTADEST() {
		return NUMNOTADEST;
	}

	public void setNUMNOTADEST(int nUMNOTADEST) {
		NUMNOTADEST = nUMNOTADEST;
	}

	public double getVLTOTALNFDEST() {
		return VLTOTALNFDEST;
	}

	public void setVLTOTALNFDEST(double vLTOTALNFDEST) {
		VLTOTALNFDEST = vLTOTALNFDEST;
	}

	public double getPESONFDEST() {
		return PESONFDEST;
	}

	public void setPESONFDEST(double pESONFDEST) {
		PESONFDEST = pESONFDEST;
	}

	public double getVOLUMENFDEST() {
		return VOLUMENFDEST;
	}

	public void setVOLUMENFDEST(double vOLUMENFDEST) {
		VOLUMENFDEST = vOLUMENFDEST;
	}

	public int getNUMNOTADEST2() {
		return NUMNOTADEST2;
	}

	public void setNUMNOTADEST2(int nUMNOTADEST2) {
		NUMNOTADEST2 = nUMNOTADEST2;
	}

	public double getVLTOTALNFDEST2() {
		return VLTOTALNFDEST2;
	}

	public void setVLTOTALNFDEST2(double vLTOTALNFDEST2) {
		VLTOTALNFDEST2 = vLTOTALNFDEST2;
	}

	public double getPESONFDEST2() {
		return PESONFDEST2;
	}

	public void setPESONFDEST2(double pESONFDEST2) {
		PESONFDEST2 = pESONFDEST2;
	}

	public double getVOLUMENFDEST2() {
		return VOLUMENFDEST2;
	}

	public void setVOLUMENFDEST2(double vOLUMENFDEST2) {
		VOLUMENFDEST2 = vOLUMENFDEST2;
	}

	public int getNUMNOTADEST3() {
		return NUMNOTADEST3;
	}

	public void setNUMNOTADEST3(int nUMNOTADEST3) {
		NUMNOTADEST3 = nUMNOTADEST3;
	}

	public double getVLTOTALNFDEST3() {
		return VLTOTALNFDEST3;
	}

	public void setVLTOTALNFDEST3(double vLTOTALNFDEST3) {
		VLTOTALNFDEST3 = vLTOTALNFDEST3;
	}

	public double getPESONFDEST3() {
		return PESONFDEST3;
	}

	public void setPESONFDEST3(double pESONFDEST3) {
		PESONFDEST3 = pESONFDEST3;
	}

	public double getVOLUMENFDEST3() {
		return VOLUMENFDEST3;
	}

	public void setVOLUMENFDEST3(double vOLUMENFDEST3) {
		VOLUMENFDEST3 = vOLUMENFDEST3;
	}

	public int getNUMNOTADEST4() {
		return NUMNOTADEST4;
	}

	public void setNUMNOTADEST4(int nUMNOTADEST4) {
		NUMNOTADEST4 = nUMNOTADEST4;
	}

	public double getVLTOTALNFDEST4() {
		return VLTOTALNFDEST4;
	}

	public void setVLTOTALNFDEST4(double vLTOTALNFDEST4) {
		VLTOTALNFDEST4 = vLTOTALNFDEST4;
	}

	public double getPESONFDEST4() {
		return PESONFDEST4;
	}

	public void setPESONFDEST4(double pESONFDEST4) {
		PESONFDEST4 = pESONFDEST4;
	}

	public double getVOLUMENFDEST4() {
		return VOLUMENFDEST4;
	}

	public void setVOLUMENFDEST4(double vOLUMENFDEST4) {
		VOLUMENFDEST4 = vOLUMENFDEST4;
	}

	public int getNUMNOTADEST5() {
		return NUMNOTADEST5;
	}

	public void setNUMNOTADEST5(int nUMNOTADEST5) {
		NUMNOTADEST5 = nUMNOTADEST5;
	}

	public double getVLTOTALNFDEST5() {
		return VLTOTALNFDEST5;
	}

	public void setVLTOTALNFDEST5(double vLTOTALNFDEST5) {
		VLTOTALNFDEST5 = vLTOTALNFDEST5;
	}

	public double getPESONFDEST5() {
		return PESONFDEST5;
	}

	public void setPESONFDEST5(double pESONFDEST5) {
		PESONFDEST5 = pESONFDEST5;
	}

	public double getVOLUMENFDEST5() {
		return VOLUMENFDEST5;
	}

	public void setVOLUMENFDEST5(double vOLUMENFDEST5) {
		VOLUMENFDEST5 = vOLUMENFDEST5;
	}

	/**
	 * These accessors sit between the group 5 and group 6 accessors, mirroring the field order,
	 * but the two fields belong to no group.
	 */
	public int getCODCONSIGNAT() {
		return CODCONSIGNAT;
	}

	public void setCODCONSIGNAT(int cODCONSIGNAT) {
		CODCONSIGNAT = cODCONSIGNAT;
	}

	public int getNUMPROD() {
		return NUMPROD;
	}

	public void setNUMPROD(int nUMPROD) {
		NUMPROD = nUMPROD;
	}

	public int getNUMNOTADEST6() {
		return NUMNOTADEST6;
	}

	public void setNUMNOTADEST6(int nUMNOTADEST6) {
		NUMNOTADEST6 = nUMNOTADEST6;
	}

	public double getVLTOTALNFDEST6() {
		return VLTOTALNFDEST6;
	}

	public void setVLTOTALNFDEST6(double vLTOTALNFDEST6) {
		VLTOTALNFDEST6 = vLTOTALNFDEST6;
	}

	public double getPESONFDEST6() {
		return PESONFDEST6;
	}

	public void setPESONFDEST6(double pESONFDEST6) {
		PESONFDEST6 = pESONFDEST6;
	}

	public double getVOLUMENFDEST6() {
		return VOLUMENFDEST6;
	}

	public void setVOLUMENFDEST6(double vOLUMENFDEST6) {
		VOLUMENFDEST6 = vOLUMENFDEST6;
	}

	public int getNUMNOTADEST7() {
		return NUMNOTADEST7;
	}

	public void setNUMNOTADEST7(int nUMNOTADEST7) {
		NUMNOTADEST7 = nUMNOTADEST7;
	}

	public double getVLTOTALNFDEST7() {
		return VLTOTALNFDEST7;
	}

	public void setVLTOTALNFDEST7(double vLTOTALNFDEST7) {
		VLTOTALNFDEST7 = vLTOTALNFDEST7;
	}

	public double getPESONFDEST7() {
		return PESONFDEST7;
	}

	public void setPESONFDEST7(double pESONFDEST7) {
		PESONFDEST7 = pESONFDEST7;
	}

	public double getVOLUMENFDEST7() {
		return VOLUMENFDEST7;
	}

	public void setVOLUMENFDEST7(double vOLUMENFDEST7) {
		VOLUMENFDEST7 = vOLUMENFDEST7;
	}

	public int getNUMNOTADEST8() {
		return NUMNOTADEST8;
	}

	public void setNUMNOTADEST8(int nUMNOTADEST8) {
		NUMNOTADEST8 = nUMNOTADEST8;
	}

	public double getVLTOTALNFDEST8() {
		return VLTOTALNFDEST8;
	}

	public void setVLTOTALNFDEST8(double vLTOTALNFDEST8) {
		VLTOTALNFDEST8 = vLTOTALNFDEST8;
	}

	public double getPESONFDEST8() {
		return PESONFDEST8;
	}

	public void setPESONFDEST8(double pESONFDEST8) {
		PESONFDEST8 = pESONFDEST8;
	}

	public double getVOLUMENFDEST8() {
		return VOLUMENFDEST8;
	}

	public void setVOLUMENFDEST8(double vOLUMENFDEST8) {
		VOLUMENFDEST8 = vOLUMENFDEST8;
	}

	public int getNUMNOTADEST9() {
		return NUMNOTADEST9;
	}

	public void setNUMNOTADEST9(int nUMNOTADEST9) {
		NUMNOTADEST9 = nUMNOTADEST9;
	}

	public double getVLTOTALNFDEST9() {
		return VLTOTALNFDEST9;
	}

	public void setVLTOTALNFDEST9(double vLTOTALNFDEST9) {
		VLTOTALNFDEST9 = vLTOTALNFDEST9;
	}

	public double getPESONFDEST9() {
		return PESONFDEST9;
	}

	public void setPESONFDEST9(double pESONFDEST9) {
		PESONFDEST9 = pESONFDEST9;
	}

	public double getVOLUMENFDEST9() {
		return VOLUMENFDEST9;
	}

	public void setVOLUMENFDEST9(double vOLUMENFDEST9) {
		VOLUMENFDEST9 = vOLUMENFDEST9;
	}

	public int getNUMNOTADEST10() {
		return NUMNOTADEST10;
	}

	public void setNUMNOTADEST10(int nUMNOTADEST10) {
		NUMNOTADEST10 = nUMNOTADEST10;
	}

	public double getVLTOTALNFDEST10() {
		return VLTOTALNFDEST10;
	}

	public void setVLTOTALNFDEST10(double vLTOTALNFDEST10) {
		VLTOTALNFDEST10 = vLTOTALNFDEST10;
	}

	public double getPESONFDEST10() {
		return PESONFDEST10;
	}

	public void setPESONFDEST10(double pESONFDEST10) {
		PESONFDEST10 = pESONFDEST10;
	}

	public double getVOLUMENFDEST10() {
		return VOLUMENFDEST10;
	}

	public void setVOLUMENFDEST10(double vOLUMENFDEST10) {
		VOLUMENFDEST10 = vOLUMENFDEST10;
	}

	public int getNUMNOTADEST11() {
		return NUMNOTADEST11;
	}

	public void setNUMNOTADEST11(int nUMNOTADEST11) {
		NUMNOTADEST11 = nUMNOTADEST11;
	}

	public double getVLTOTALNFDEST11() {
		return VLTOTALNFDEST11;
	}

	public void setVLTOTALNFDEST11(double vLTOTALNFDEST11) {
		VLTOTALNFDEST11 = vLTOTALNFDEST11;
	}

	public double getPESONFDEST11() {
		return PESONFDEST11;
	}

	public void setPESONFDEST11(double pESONFDEST11) {
		PESONFDEST11 = pESONFDEST11;
	}

	public double getVOLUMENFDEST11() {
		return VOLUMENFDEST11;
	}

	public void setVOLUMENFDEST11(double vOLUMENFDEST11) {
		VOLUMENFDEST11 = vOLUMENFDEST11;
	}

	public int getNUMNOTADEST12() {
		return NUMNOTADEST12;
	}

	public void setNUMNOTADEST12(int nUMNOTADEST12) {
		NUMNOTADEST12 = nUMNOTADEST12;
	}

	public double getVLTOTALNFDEST12() {
		return VLTOTALNFDEST12;
	}

	public void setVLTOTALNFDEST12(double vLTOTALNFDEST12) {
		VLTOTALNFDEST12 = vLTOTALNFDEST12;
	}

	public double getPESONFDEST12() {
		return PESONFDEST12;
	}

	public void setPESONFDEST12(double pESONFDEST12) {
		PESONFDEST12 = pESONFDEST12;
	}

	public double getVOLUMENFDEST12() {
		return VOLUMENFDEST12;
	}

	public void setVOLUMENFDEST12(double vOLUMENFDEST12) {
		VOLUMENFDEST12 = vOLUMENFDEST12;
	}

	public int getNUMNOTADEST13() {
		return NUMNOTADEST13;
	}

	public void setNUMNOTADEST13(int nUMNOTADEST13) {
		NUMNOTADEST13 = nUMNOTADEST13;
	}

	public double getVLTOTALNFDEST13() {
		return VLTOTALNFDEST13;
	}

	public void setVLTOTALNFDEST13(double vLTOTALNFDEST13) {
		VLTOTALNFDEST13 = vLTOTALNFDEST13;
	}

	public double getPESONFDEST13() {
		return PESONFDEST13;
	}

	public void setPESONFDEST13(double pESONFDEST13) {
		PESONFDEST13 = pESONFDEST13;
	}

	public double getVOLUMENFDEST13() {
		return VOLUMENFDEST13;
	}

	public void setVOLUMENFDEST13(double vOLUMENFDEST13) {
		VOLUMENFDEST13 = vOLUMENFDEST13;
	}

	public int getNUMNOTADEST14() {
		return NUMNOTADEST14;
	}

	public void setNUMNOTADEST14(int nUMNOTADEST14) {
		NUMNOTADEST14 = nUMNOTADEST14;
	}

	public double getVLTOTALNFDEST14() {
		return VLTOTALNFDEST14;
	}

	public void setVLTOTALNFDEST14(double vLTOTALNFDEST14) {
		VLTOTALNFDEST14 = vLTOTALNFDEST14;
	}

	public double getPESONFDEST14() {
		return PESONFDEST14;
	}

	public void setPESONFDEST14(double pESONFDEST14) {
		PESONFDEST14 = pESONFDEST14;
	}

	public double getVOLUMENFDEST14() {
		return VOLUMENFDEST14;
	}

	public void setVOLUMENFDEST14(double vOLUMENFDEST14) {
		VOLUMENFDEST14 = vOLUMENFDEST14;
	}

	public int getNUMNOTADEST15() {
		return NUMNOTADEST15;
	}

	public void setNUMNOTADEST15(int nUMNOTADEST15) {
		NUMNOTADEST15 = nUMNOTADEST15;
	}

	public double getVLTOTALNFDEST15() {
		return VLTOTALNFDEST15;
	}

	public void setVLTOTALNFDEST15(double vLTOTALNFDEST15) {
		VLTOTALNFDEST15 = vLTOTALNFDEST15;
	}

	public double getPESONFDEST15() {
		return PESONFDEST15;
	}

	public void setPESONFDEST15(double pESONFDEST15) {
		PESONFDEST15 = pESONFDEST15;
	}

	public double getVOLUMENFDEST15() {
		return VOLUMENFDEST15;
	}

	public void setVOLUMENFDEST15(double vOLUMENFDEST15) {
		VOLUMENFDEST15 = vOLUMENFDEST15;
	}

	public int getNUMNOTADEST16() {
		return NUMNOTADEST16;
	}

	public void setNUMNOTADEST16(int nUMNOTADEST16) {
		NUMNOTADEST16 = nUMNOTADEST16;
	}

	public double getVLTOTALNFDEST16() {
		return VLTOTALNFDEST16;
	}

	public void setVLTOTALNFDEST16(double vLTOTALNFDEST16) {
		VLTOTALNFDEST16 = vLTOTALNFDEST16;
	}

	public double getPESONFDEST16() {
		return PESONFDEST16;
	}

	public void setPESONFDEST16(double pESONFDEST16) {
		PESONFDEST16 = pESONFDEST16;
	}

	public double getVOLUMENFDEST16() {
		return VOLUMENFDEST16;
	}

	public void setVOLUMENFDEST16(double vOLUMENFDEST16) {
		VOLUMENFDEST16 = vOLUMENFDEST16;
	}

	public int getNUMNOTADEST17() {
		return NUMNOTADEST17;
	}

	public void setNUMNOTADEST17(int nUMNOTADEST17) {
		NUMNOTADEST17 = nUMNOTADEST17;
	}

	public double getVLTOTALNFDEST17() {
		return VLTOTALNFDEST17;
	}

	public void setVLTOTALNFDEST17(double vLTOTALNFDEST17) {
		VLTOTALNFDEST17 = vLTOTALNFDEST17;
	}

	public double getPESONFDEST17() {
		return PESONFDEST17;
	}

	public void setPESONFDEST17(double pESONFDEST17) {
		PESONFDEST17 = pESONFDEST17;
	}

	public double getVOLUMENFDEST17() {
		return VOLUMENFDEST17;
	}

	public void setVOLUMENFDEST17(double vOLUMENFDEST17) {
		VOLUMENFDEST17 = vOLUMENFDEST17;
	}

	public int getNUMNOTADEST18() {
		return NUMNOTADEST18;
	}

	public void setNUMNOTADEST18(int nUMNOTADEST18) {
		NUMNOTADEST18 = nUMNOTADEST18;
	}

	public double getVLTOTALNFDEST18() {
		return VLTOTALNFDEST18;
	}

	public void setVLTOTALNFDEST18(double vLTOTALNFDEST18) {
		VLTOTALNFDEST18 = vLTOTALNFDEST18;
	}

	public double getPESONFDEST18() {
		return PESONFDEST18;
	}

	public void setPESONFDEST18(double pESONFDEST18) {
		PESONFDEST18 = pESONFDEST18;
	}

	public double getVOLUMENFDEST18() {
		return VOLUMENFDEST18;
	}

	public void setVOLUMENFDEST18(double vOLUMENFDEST18) {
		VOLUMENFDEST18 = vOLUMENFDEST18;
	}

	public int getNUMNOTADEST19() {
		return NUMNOTADEST19;
	}

	public void setNUMNOTADEST19(int nUMNOTADEST19) {
		NUMNOTADEST19 = nUMNOTADEST19;
	}

	public double getVLTOTALNFDEST19() {
		return VLTOTALNFDEST19;
	}

	public void setVLTOTALNFDEST19(double vLTOTALNFDEST19) {
		VLTOTALNFDEST19 = vLTOTALNFDEST19;
	}

	public double getPESONFDEST19() {
		return PESONFDEST19;
	}

	public void setPESONFDEST19(double pESONFDEST19) {
		PESONFDEST19 = pESONFDEST19;
	}

	public double getVOLUMENFDEST19() {
		return VOLUMENFDEST19;
	}

	public void setVOLUMENFDEST19(double vOLUMENFDEST19) {
		VOLUMENFDEST19 = vOLUMENFDEST19;
	}

	public int getNUMNOTADEST20() {
		return NUMNOTADEST20;
	}

	public void setNUMNOTADEST20(int nUMNOTADEST20) {
		NUMNOTADEST20 = nUMNOTADEST20;
	}

	public double getVLTOTALNFDEST20() {
		return VLTOTALNFDEST20;
	}

	public void setVLTOTALNFDEST20(double vLTOTALNFDEST20) {
		VLTOTALNFDEST20 = vLTOTALNFDEST20;
	}

	public double getPESONFDEST20() {
		return PESONFDEST20;
	}

	public void setPESONFDEST20(double pESONFDEST20) {
		PESONFDEST20 = pESONFDEST20;
	}

	public double getVOLUMENFDEST20() {
		return VOLUMENFDEST20;
	}

	public void setVOLUMENFDEST20(double vOLUMENFDEST20) {
		VOLUMENFDEST20 = vOLUMENFDEST20;
	}

	public double getPOTENCIATRANSF() {
		return POTENCIATRANSF;
	}

	public void setPOTENCIATRANSF(double pOTENCIATRANSF) {
		POTENCIATRANSF = pOTENCIATRANSF;
	}

	public String getMARCATRANSF() {
		return MARCATRANSF;
	}

	public void setMARCATRANSF(String mARCATRANSF) {
		MARCATRANSF = mARCATRANSF;
	}

	public String getNUMSERIETRANSF() {
		return NUMSERIETRANSF;
	}

	public void setNUMSERIETRANSF(String nUMSERIETRANSF) {
		NUMSERIETRANSF = nUMSERIETRANSF;
	}

	public String getTENSAOAT1TRANSF() {
		return TENSAOAT1TRANSF;
	}

	public void setTENSAOAT1TRANSF(String tENSAOAT1TRANSF) {
		TENSAOAT1TRANSF = tENSAOAT1TRANSF;
	}

	public String getTENSAOAT2TRANSF() {
		return TENSAOAT2TRANSF;
	}

	public void setTENSAOAT2TRANSF(String tENSAOAT2TRANSF) {
		TENSAOAT2TRANSF = tENSAOAT2TRANSF;
	}

	public String getTENSAOBT1TRANSF() {
		return TENSAOBT1TRANSF;
	}

	public void setTENSAOBT1TRANSF(String tENSAOBT1TRANSF) {
		TENSAOBT1TRANSF = tENSAOBT1TRANSF;
	}

	public String getTENSAOBT2TRANSF() {
		return TENSAOBT2TRANSF;
	}

	public void setTENSAOBT2TRANSF(String tENSAOBT2TRANSF) {
		TENSAOBT2TRANSF = tENSAOBT2TRANSF;
	}

	public String getNUMTAPETRANSF() {
		return NUMTAPETRANSF;
	}

	public void setNUMTAPETRANSF(String nUMTAPETRANSF) {
		NUMTAPETRANSF = nUMTAPETRANSF;
	}

	public String getTAPEATUALTRANSF() {
		return TAPEATUALTRANSF;
	}

	public void setTAPEATUALTRANSF(String tAPEATUALTRANSF) {
		TAPEATUALTRANSF = tAPEATUALTRANSF;
	}

	public double getVOLOLEOTRANSF() {
		return VOLOLEOTRANSF;
	}

	public void setVOLOLEOTRANSF(double vOLOLEOTRANSF) {
		VOLOLEOTRANSF = vOLOLEOTRANSF;
	}

	public String getANOFABTRANSF() {
		return ANOFABTRANSF;
	}

	public void setANOFABTRANSF(String aNOFABTRANSF) {
		ANOFABTRANSF = aNOFABTRANSF;
	}

	public double getIMPEDANCIATRANSF() {
		return IMPEDANCIATRANSF;
	}

	public void setIMPEDANCIATRANSF(double iMPEDANCIATRANSF) {
		IMPEDANCIATRANSF = iMPEDANCIATRANSF;
	}

	public String getTIPOTRANSF() {
		return TIPOTRANSF;
	}

	public void setTIPOTRANSF(String tIPOTRANSF) {
		TIPOTRANSF = tIPOTRANSF;
	}

	public String getNUMCELGTRANSF() {
		return NUMCELGTRANSF;
	}

	public void setNUMCELGTRANSF(String nUMCELGTRANSF) {
		NUMCELGTRANSF = nUMCELGTRANSF;
	}

	public String getCABINEPOSTETRANSF() {
		return CABINEPOSTETRANSF;
	}

	public void setCABINEPOSTETRANSF(String cABINEPOSTETRANSF) {
		CABINEPOSTETRANSF = cABINEPOSTETRANSF;
	}

	public double getPESOTRANSF() {
		return PESOTRANSF;
	}

	public void setPESOTRANSF(double pESOTRANSF) {
		PESOTRANSF = pESOTRANSF;
	}

	public int getCODMOTORISTA() {
		return CODMOTORISTA;
	}

	public void setCODMOTORISTA(int cODMOTORISTA) {
		CODMOTORISTA = cODMOTORISTA;
	}

	public double getRPMTRANSF() {
		return RPMTRANSF;
	}

	public void setRPMTRANSF(double rPMTRANSF) {
		RPMTRANSF = rPMTRANSF;
	}

	public String getMONOFASICO() {
		return MONOFASICO;
	}

	public void setMONOFASICO(String mONOFASICO) {
		MONOFASICO = mONOFASICO;
	}

	public String getTIPOMOTORTRANSF() {
		return TIPOMOTORTRANSF;
	}

	public void setTIPOMOTORTRANSF(String tIPOMOTORTRANSF) {
		TIPOMOTORTRANSF = tIPOMOTORTRANSF;
	}

	public String getDESCTIPOMOTORTRANSF() {
		return DESCTIPOMOTORTRANSF;
	}

	public void setDESCTIPOMOTORTRANSF(String dESCTIPOMOTORTRANSF) {
		DESCTIPOMOTORTRANSF = dESCTIPOMOTORTRANSF;
	}

	public int getCODAGRONOMO() {
		return CODAGRONOMO;
	}

	public void setCODAGRONOMO(int cODAGRONOMO) {
		CODAGRONOMO = cODAGRONOMO;
	}

	public String getLOCALAPLIC() {
		return LOCALAPLIC;
	}

	public void setLOCALAPLIC(String lOCALAPLIC) {
		LOCALAPLIC = lOCALAPLIC;
	}

	public String getCULTURA() {
		return CULTURA;
	}

	public void setCULTURA(String cULTURA) {
		CULTURA = cULTURA;
	}

	public String getDIAGNOSTICO() {
		return DIAGNOSTICO;
	}

	public void setDIAGNOSTICO(String dIAGNOSTICO) {
		DIAGNOSTICO = dIAGNOSTICO;
	}

	public String getAREA() {
		return AREA;
	}

	public void setAREA(String aREA) {
		AREA = aREA;
	}

	public String getPRAGA() {
		return PRAGA;
	}

	public void setPRAGA(String pRAGA) {
		PRAGA = pRAGA;
	}

	public String getANTIDOTO() {
		return ANTIDOTO;
	}

	public void setANTIDOTO(String aNTIDOTO) {
		ANTIDOTO = aNTIDOTO;
	}

	public int getCODMUNICIPIO() {
		return CODMUNICIPIO;
	}

	public void setCODMUNICIPIO(int cODMUNICIPIO) {
		CODMUNICIPIO = cODMUNICIPIO;
	}

	public String getNATUREZAFRETE() {
		return NATUREZAFRETE;
	}

	public void setNATUREZAFRETE(String nATUREZAFRETE) {
		NATUREZAFRETE = nATUREZAFRETE;
	}

	public int getNUMRECEITA() {
		return NUMRECEITA;
	}

	public void setNUMRECEITA(int nUMRECEITA) {
		NUMRECEITA = nUMRECEITA;
	}

	public String getDTLIBPED() {
		return DTLIBPED;
	}

	public void setDTLIBPED(String dTLIBPED) {
		DTLIBPED = dTLIBPED;
	}

	public String getGARANTIA() {
		return GARANTIA;
	}

	public void setGARANTIA(String gARANTIA) {
		GARANTIA = gARANTIA;
	}

	public double getVLDEBCREDRCA() {
		return VLDEBCREDRCA;
	}

	public void setVLDEBCREDRCA(double vLDEBCREDRCA) {
		VLDEBCREDRCA = vLDEBCREDRCA;
	}

	public int getNUMTRANSPEDIDO() {
		return NUMTRANSPEDIDO;
	}

	public void setNUMTRANSPEDIDO(int nUMTRANSPEDIDO) {
		NUMTRANSPEDIDO = nUMTRANSPEDIDO;
	}

	public double getVLTOTALST() {
		return VLTOTALST;
	}

	public void setVLTOTALST(double vLTOTALST) {
		VLTOTALST = vLTOTALST;
	}

	public double getVLSEGURO() {
		return VLSEGURO;
	}

	public void setVLSEGURO(double vLSEGURO) {
		VLSEGURO = vLSEGURO;
	}

	public String getDTAUTORC() {
		return DTAUTORC;
	}

	public void setDTAUTORC(String dTAUTORC) {
		DTAUTORC = dTAUTORC;
	}

	public int getCODFUNCORC() {
		return CODFUNCORC;
	}

	public void setCODFUNCORC(int cODFUNCORC) {
		CODFUNCORC = cODFUNCORC;
	}

	public int getQTTOTVOLUME() {
		return QTTOTVOLUME;
	}

	public void setQTTOTVOLUME(int qTTOTVOLUME) {
		QTTOTVOLUME = qTTOTVOLUME;
	}

	/**
	 * Consistent with equals: both look only at pedidoNumero, so equal instances always produce
	 * the same hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding with 1 before multiplying keeps the usual 31-based pattern. With a single field,
		// this only offsets the result.
		int result = 1;
		// Long.hashCode folds the high and low 32 bits together. For key 5 it gives 5, so the
		// result is 31 * 1 + 5 = 36, and a null key gives 31. Keys 1 and 4294967296 both fold to 1
		// and both hash to 32; equals then tells them apart.
		result = prime * result
				+ ((pedidoNumero == null) ? 0 : pedidoNumero.hashCode());
		return result;
	}

	/**
	 * Compares by primary key alone. Every other field, including the totals and the item list, is
	 * ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		// The same reference is equal at once, with no field comparison.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of any subclass never equals a
		// PedidoEnvio with the same key, and the reverse also holds.
		if (getClass() != obj.getClass())
			return false;
		// The cast cannot fail here, because the class check above has passed.
		PedidoEnvio other = (PedidoEnvio) obj;
		// Two instances whose keys are both null count as equal, so two new unsaved objects
		// collapse into one entry in a HashSet. One null key and one non-null key are unequal.
		if (pedidoNumero == null) {
			if (other.pedidoNumero != null)
				return false;
		} else if (!pedidoNumero.equals(other.pedidoNumero))
			return false;
		// Reached only when both keys are null or Long.equals matched them. That method compares
		// numeric values, not references, so separately boxed 1000L keys still match.
		return true;
	}

	/**
	 * These accessors, for numcar, numserie, pedidoInformaNota, numnotatp12, numcar44 and
	 * numserie44, cover persistent fields declared earlier. Only their placement after equals sets
	 * them apart from the accessors above.
	 */
	public int getNumcar() {
		return numcar;
	}

	public void setNumcar(int numcar) {
		this.numcar = numcar;
	}

	public String getNumserie() {
		return numserie;
	}

	public void setNumserie(String numserie) {
		this.numserie = numserie;
	}

	public String getPedidoInformaNota() {
		return pedidoInformaNota;
	}

	public void setPedidoInformaNota(String pedidoInformaNota) {
		this.pedidoInformaNota = pedidoInformaNota;
	}

	public int getNumnotatp12() {
		return numnotatp12;
	}

	public void setNumnotatp12(int numnotatp12) {
		this.numnotatp12 = numnotatp12;
	}

	public int getNumcar44() {
		return numcar44;
	}

	public void setNumcar44(int numcar44) {
		this.numcar44 = numcar44;
	}

	public String getNumserie44() {
		return numserie44;
	}

	public void setNumserie44(String numserie44) {
		this.numserie44 = numserie44;
	}

	public String getPedidoBonificacao() {
		return pedidoBonificacao;
	}

	public void setPedidoBonificacao(String pedidoBonificacao) {
		this.pedidoBonificacao = pedidoBonificacao;
	}

	public String getPedidoPai() {
		return pedidoPai;
	}

	public void setPedidoPai(String pedidoPai) {
		this.pedidoPai = pedidoPai;
	}

	public int getPedidoQtItens() {
		return pedidoQtItens;
	}

	public void setPedidoQtItens(int pedidoQtItens) {
		this.pedidoQtItens = pedidoQtItens;
	}

	public String getPedidoNumped() {
		return pedidoNumped;
	}

	public void setPedidoNumped(String pedidoNumped) {
		this.pedidoNumped = pedidoNumped;
	}

	/**
	 * Both Long getters are declared before their setters, unlike the get and set alternation
	 * elsewhere. Either may return null.
	 */
	public Long getNumpedorigmesclar() {
		return numpedorigmesclar;
	}
	
	public Long getNumpedorigmesclarandroid() {
		return numpedorigmesclarandroid;
	}

	public void setNumpedorigmesclar(Long numpedorigmesclar) {
		this.numpedorigmesclar = numpedorigmesclar;
	}

	public void setNumpedorigmesclarandroid(Long numpedorigmesclarandroid) {
		this.numpedorigmesclarandroid = numpedorigmesclarandroid;
	}

	public int getPedidoNumBandejas() {
		return pedidoNumBandejas;
	}

	/**
	 * An int, so a new instance or one built by the provider holds 0.
	 */
	public void setPedidoNumBandejas(int pedidoNumBandejas) {
		this.pedidoNumBandejas = pedidoNumBandejas;
	}

	public String getPedidoTpFrete() {
		return pedidoTpFrete;
	}

	public void setPedidoTpFrete(String pedidoTpFrete) {
		this.pedidoTpFrete = pedidoTpFrete;
	}

	public String getPedidoNomeCli() {
		return pedidoNomeCli;
	}

	public void setPedidoNomeCli(String pedidoNomeCli) {
		this.pedidoNomeCli = pedidoNomeCli;
	}

	public String getPedidoCpfCnpj() {
		return pedidoCpfCnpj;
	}

	/**
	 * pedidoCpfCnpj is transient while setCPFCNPJ writes the persisted CPFCNPJ field, so the
	 * setter a caller picks decides whether the value reaches the table.
	 */
	public void setPedidoCpfCnpj(String pedidoCpfCnpj) {
		this.pedidoCpfCnpj = pedidoCpfCnpj;
	}

}
