/*
 * Holds values for one printed row: sale-item, product, invoice, issuer, recipient, delivery,
 * carrier, vehicle and receiving-hour data, written through setters and read back through getters.
 * The only work happens in the String amount setters, which turn a BigDecimal into text when they
 * are called, either through DFBigDecimalValidador or through toString. Anything the conversion
 * throws therefore comes out of the setter call, not the getter. No setter reads or changes
 * another field, so setters can run in any order and a later call just overwrites its own field.
 * The class declares no equals, hashCode, toString or locking, so two instances with identical
 * values are still unequal, and concurrent writers need coordination from outside.
 */
package classes;

import com.fincatto.documentofiscal.validadores.DFBigDecimalValidador;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Flat Serializable holder for one printed DANFE row, grouped by the banner comments into sale
 * item, product, invoice and load, issuer, delivery, carrier, vehicle and receiving-hours data.
 * Most members are a plain field with a getter and setter. The exceptions are some monetary and
 * quantity fields that are stored as formatted text but set from BigDecimal.
 */
public class MovimentacaoDanfe implements Serializable{

	/**
	 * Pinned to 1L so Java serialization keeps accepting streams written before fields were added.
	 * Removing a field or changing its declared type, such as turning one of the String amounts
	 * back into BigDecimal, can still make old streams fail to read.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No constructor sets anything, so every field starts as null. Unboxing a null Long, Integer
	 * or Double into long, int or double throws NullPointerException, so callers must check before
	 * doing arithmetic on any numeric getter.
	 */
	private String numvenda_id;
	
	/*#################### MOVIMENTAÇÃO ################################*/
	
	private Long numvenda;
	/**
	 * Identifiers in this block are boxed Long values. Comparing two of them with == compares
	 * references. That happens to work from -128 to 127, because Long.valueOf caches those values,
	 * but it fails for 1000 against 1000. Use equals, or unbox after a null check.
	 */
	private Long numnota;
	/**
	 * Every field type here (String, Long, Integer, Double, BigDecimal, Date) implements
	 * Serializable, and no field is transient. Default serialization therefore writes all of them,
	 * and for the String amounts it writes the formatted text rather than the BigDecimal the
	 * setter received.
	 */
	private Long codprod;
	/**
	 * BigDecimal quantities and amounts keep whatever scale the caller supplied; nothing here
	 * rescales them. BigDecimal.equals counts scale, so 2.0 and 2.00 are unequal, while compareTo
	 * returns 0 for them. Use compareTo when checking whether two quantities match.
	 */
	private BigDecimal qtorig;
	private BigDecimal qtcont;
	/**
	 * Unit prices here keep the caller's precision exactly as given. Only the clPreco text further
	 * down goes through the library's wide price format, so the two can show a different number of
	 * fractional digits for the same price.
	 */
	private BigDecimal punitorig;
	private BigDecimal punitcont;
	private BigDecimal st;
	private BigDecimal vlipiitem; 
	/**
	 * Sorting rows with Comparator.comparing on getSeq throws NullPointerException as soon as one
	 * compared seq is null. Wrapping the key comparator in Comparator.nullsFirst or nullsLast
	 * avoids that.
	 */
	private Integer seq;
	/**
	 * Stored independently of emit_codfilial in the issuer block. Setting one does not update the
	 * other, so code that needs both must set both.
	 */
	private String codfilial;
	/**
	 * This is the only quantity held as Double, while the other quantities and amounts are
	 * BigDecimal. Mixing them needs an explicit conversion, and a binary double may not hold a
	 * decimal like 0.1 exactly.
	 */
	private Double qtpca; 
	
	/**
	 * Rates such as this are plain BigDecimal with no check on range or scale. A caller could
	 * store 18 or 0.18, and nothing here tells a percentage from a fraction, so every producer and
	 * consumer must agree on the convention.
	 */
	private BigDecimal peripi;
	private BigDecimal pericm_item;
	private BigDecimal vlbaseicm_item;
	private BigDecimal vlicm_item;
	private BigDecimal vlbasest_item;
	
	/**
	 * Text, not BigDecimal. It is written only through setVlst_item, which takes a BigDecimal and
	 * stores its toString form, or "0.00" when given null.
	 */
	private String vlst_item;
	/**
	 * From here on the per-item values are BigDecimal again, which leaves vlst_item just above as
	 * the only String among the _item tax fields.
	 */
	private BigDecimal vlbaseipi_item;
	private BigDecimal vlipi_item;
	private BigDecimal vlbasepis_item;
	private BigDecimal vlpis_item;
	private BigDecimal vlbasecofins_item;
	private BigDecimal vlcofins_item;
	private BigDecimal vloutras_item;
	private BigDecimal vlisento_item;
	private String operacao;
	private String codfiscalitem;
	private BigDecimal percofins;
	private BigDecimal perpis;
	
	
	/*#################### PRODUTO ################################*/
	
	private String numlote;
	private String sittribut;
	/**
	 * Separate from numlote above; the class never copies one into the other, so each must be set
	 * on its own. The same holds for embalagem_1 and embalagem.
	 */
	private String numlote_1;
	private String obsprod;
	private String descricao;
	private String obsadic;
	private String tipoprodimp;
	private String aceitavendafrac;
	private String unidade;
	private String embalagem;
	private String codfab;
	/**
	 * Stays BigDecimal, while the quantity text in clQt comes from its own setter. The two are set
	 * independently, and nothing checks that they agree.
	 */
	private BigDecimal qtunit;
	private String clafiscal;
	private String codbarra;
	private String embalagem_1;
	private BigDecimal iva;
	private BigDecimal aliqicms1;
	private BigDecimal aliqicms2;
	private BigDecimal perbasered;
	private String codtribut;
	
	
	/*#################### NF E CARGA ################################*/
	
	
	private Long codcli;
	/**
	 * Date is mutable, and the Date fields are stored and returned by reference. A caller that
	 * mutates a Date it passed in or got back changes this object too.
	 */
	private Date dtemissao; 
	/**
	 * Kept as a Date while hsaida below is a String. Nothing in the class joins the two or checks
	 * that they describe the same moment.
	 */
	private Date dtsaida;
	private Long numcar;
	private Long numped;
	private Long numpedorig;
	private String fretedespacho;
	private Long codvend;
	private String codcob;
	private Long codfornectransp;
	private String tipo;
	/**
	 * A Long cannot hold a fraction, so the caller must round or truncate any fractional value
	 * before setting it. A getter cannot recover digits dropped here.
	 */
	private Long totpeso;
	private Long totvolume;
	private Long totpesoliq;
	private String nfechavecont;
	private String hsaida;
	/**
	 * Stays an unformatted BigDecimal in a block where most amounts are stored as
	 * library-formatted text, so it keeps whatever scale the caller passed.
	 */
	private BigDecimal vltabela;
	/**
	 * This and the other String amounts in this block are written only by setters that take a
	 * BigDecimal and run it through the nfe library's DFBigDecimalValidador. The field therefore holds
	 * already-formatted text, and getter and setter types differ. JavaBeans introspection will not
	 * pair such a getter and setter as one read-write property. Copying a value between instances
	 * needs new BigDecimal(getX()), which fails on null text.
	 */
	private String vlfrete;
	private String vloutrasdesp;
	private BigDecimal vldescbrinde;
	private String tipovenda;
	private String vltotcont;
	private String vldesconto;
	private String vlseguro;
	private String vlbaseicm;
	private String vlicm;
	private String vlbasest;
	private String vlst;
	private String vlbaseipi;
	private String vlipi;
	private BigDecimal vlbasepis;
	private BigDecimal vlpis;
	private BigDecimal vlbasecofins;
	private BigDecimal vlcofins;
	private BigDecimal vlisento;
	private String vloutras;
	private BigDecimal vldescimposto;
	private String subtotalprod;
	private String status;
	/**
	 * Flags in this class are Strings, not booleans, and are stored without trimming or case
	 * change. Testing one safely means a literal-first comparison such as
	 * expected.equals(getImpressa()), which yields false for null instead of throwing.
	 */
	private String impressa;
	/**
	 * A java.util.Date is an instant with no time zone. The calendar day it shows depends on the
	 * zone the caller formats it with, so one stored value can print as two different days.
	 */
	private Date dtnfe;
	private String nfe;
	private String nfe_mod;
	private String msgnfe;
	private String cstatnfe;
	private String recnfe;
	private String nprotnfe;
	private Date dtstatus;
	private String idlote;
	private String nfeobs;
	private String nfetpemis;
	private String dest_end;
	private String dest_bairro;
	private String dest_cli;
	private String dest_cnpj;
	/**
	 * Codes held as String keep any leading zeros exactly as given. For example "01234" stays
	 * "01234", whereas parsing it into a Long would give 1234.
	 */
	private String dest_cep;
	private String dest_uf;
	private String dest_cidade;
	private String dest_codmun;
	private String dest_ie;
	private String dest_fone;
	private String dest_obsentrega;
	private String isentotxboleto;
	private String suframa;
	/**
	 * Independent of codcli above; both are Long, and neither is filled from the other.
	 */
	private Long dest_codcli;
	private String dest_complemento;
	private String dest_fantasia;

	/*#################### NF E ################################*/ 
		 
	private String emit_cnpj; 
	private String emit_filial;
	private String emit_end;
	private String emit_serie;
	private String emit_num;
	private String emit_bairro;
	private String emit_cidade;
	private String emit_uf;
	private String emit_cep;
	private String emit_fone;
	private String emit_codfilial;
	private String emit_ie;
	private String emit_complemento;
	private String codseqnfe;
	private String emit_codmun;
	/**
	 * Separate from emit_uf; nothing derives one from the other or checks that they are
	 * consistent.
	 */
	private String emit_coduf;
	private String emit_fantasia;
	private String emit_site;
	private String emit_msglogodanfe; 
	
	/*#################### DADOS ENTREGA ################################*/
	
	private String enderent;
	private String bairroent;
	private String cidadeent;
	private String estadoent;
	private String cepent;
	private String clienteent;
	private String cpfcnpjent;
	private String telent;
	private String ieent;
	private String obs;
	private String obs2;
	private String ide_cfo;
	private String ide_codcfo;
	private String nomerca;
	private String isentopiscofins;
	private String isentoicm;
	private String nome;
	private String antt;
	private BigDecimal pvenda;
	private BigDecimal perdesc;
	private String csosn;
	private String tipotributcli;
	private String msgadicional;
	private String usafatormaster;	
	private BigDecimal punitdif1;
	private BigDecimal punitdif2; 
	private String observacaodanfe;
	private String consumidorfinal;
	private String contribuinteicm;
	private BigDecimal vfcpufdest;
	private BigDecimal vicmsufdest;
	private BigDecimal vicmsufremet;
	/**
	 * These three columns use different formats, picked by the parser method names. clPreco uses
	 * size 21 with up to 10 decimal places, clSubtotal uses size 15 with 2 places, and clQt uses
	 * size 15 with up to 4 places. Swapping the methods changes the printed precision.
	 */
	private String clPreco;
	private String clSubtotal;	
	private String clQt;
	private String indpres;

	private BigDecimal vlfcp;
	private BigDecimal perfcp;
	private BigDecimal vlbasefcpst;
	private BigDecimal vlbasefcp;
	private BigDecimal perfcpst;
	private BigDecimal vlfcpst;
	private BigDecimal vlbasefcpstret;
	private BigDecimal pstret;
	private BigDecimal vlfcpstret;
	private BigDecimal perfcpstret;
	private BigDecimal punitdiffcp1;
	private BigDecimal punitdiffcp2;
	private BigDecimal icmsstret;
	private BigDecimal ivasimpnac_ind;
	private BigDecimal ivasimpnac;
	private BigDecimal nfsaidvlfcp;
	private BigDecimal nfsaidvlfcpst;
	private BigDecimal nfsaidvlfcpstret;
	/**
	 * Kept as a String and stored exactly as given, with no parsing or formatting, unlike the
	 * formatted amounts above.
	 */
	private String cobr_venc;
	
	/**
	 * Getter and setter placed among the field declarations; they are plain pass-throughs like the
	 * rest.
	 */
	public String getCobr_venc() {
		return cobr_venc;
	}

	public void setCobr_venc(String cobr_venc) {
		this.cobr_venc = cobr_venc;
	}

	/**
	 * Declared after the cobr_venc accessors rather than with the other fields. Declaration order
	 * does not affect behavior, and default serialization matches fields by name, so moving it
	 * would not change the stream.
	 */
	private String id_emissao;
	
	/*#################### DADOS TRANSPORTADORA ################################*/
	
	private Long t_codfornec;
	private String t_fornecedor;
	private String t_cpfcnpj;
	private String t_endereco;
	private String t_cidade;
	private String t_bairro;
	private String t_estado;
	private String t_ie;
	private String t_tipo;
	
	/*#################### DADOS NFe PLACA VOL ################################*/

	private String nfeplaca;
	private String placa;
	private String nfeespvol;
	private String nfemarcavol;
	private String rota;
	private String codrotaprinc; 
	private String telrca;
	private String telrca2;
	
	/*#################### DADOS NFe Horario Recebimento ################################*/
	
	private Long horareceb;
	/**
	 * The four receiving-time parts are separate Longs with nothing linking them. A start of 18:30
	 * with an end of 08:00 is accepted as given, and building a clock time from them needs a null
	 * check on each before unboxing.
	 */
	private Long minutoreceb;
	private Long horarecebfim;
	private Long minutorecebfim;
	
	/**
	 * Returns the String identifier, which is held apart from the Long numvenda. The class never
	 * parses one from the other, so the two can disagree.
	 */
	public String getNumvenda_id() {
		return numvenda_id;
	}

	public void setNumvenda_id(String numvenda_id) {
		this.numvenda_id = numvenda_id;
	}

	public Long getNumvenda() {
		return numvenda;
	}

	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}

	public Long getNumnota() {
		return numnota;
	}

	public void setNumnota(Long numnota) {
		this.numnota = numnota;
	}

	public Long getCodprod() {
		return codprod;
	}

	public void setCodprod(Long codprod) {
		this.codprod = codprod;
	}

	public BigDecimal getQtorig() {
		return qtorig;
	}

	public void setQtorig(BigDecimal qtorig) {
		this.qtorig = qtorig;
	}

	public BigDecimal getQtcont() {
		return qtcont;
	}

	public void setQtcont(BigDecimal qtcont) {
		this.qtcont = qtcont;
	}

	public BigDecimal getPunitorig() {
		return punitorig;
	}

	public void setPunitorig(BigDecimal punitorig) {
		this.punitorig = punitorig;
	}

	public BigDecimal getPunitcont() {
		return punitcont;
	}

	public void setPunitcont(BigDecimal punitcont) {
		this.punitcont = punitcont;
	}

	public BigDecimal getSt() {
		return st;
	}

	public void setSt(BigDecimal st) {
		this.st = st;
	}

	public BigDecimal getVlipiitem() {
		return vlipiitem;
	}

	public void setVlipiitem(BigDecimal vlipiitem) {
		this.vlipiitem = vlipiitem;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getCodfilial() {
		return codfilial;
	}

	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}

	/**
	 * Returns the boxed Double as stored, which may be null.
	 */
	public Double getQtpca() {
		return qtpca;
	}

	/**
	 * To get a BigDecimal from this value, BigDecimal.valueOf(getQtpca()) gives the shortest
	 * decimal form, for example 0.1. In contrast, new BigDecimal(getQtpca()) exposes the full
	 * binary value 0.1000000000000000055511151231257827021181583404541015625. Both unbox, so both
	 * throw NullPointerException while the field is null.
	 */
	public void setQtpca(Double qtpca) {
		this.qtpca = qtpca;
	}

	public BigDecimal getPeripi() {
		return peripi;
	}

	public void setPeripi(BigDecimal peripi) {
		this.peripi = peripi;
	}

	public BigDecimal getPericm_item() {
		return pericm_item;
	}

	public void setPericm_item(BigDecimal pericm_item) {
		this.pericm_item = pericm_item;
	}

	/**
	 * vlbaseicm_item stays BigDecimal, while vlbaseicm is stored as formatted text. A caller
	 * summing items and comparing the sum with that total must first turn the text back into a
	 * BigDecimal and use compareTo.
	 */
	public BigDecimal getVlbaseicm_item() {
		return vlbaseicm_item;
	}

	public void setVlbaseicm_item(BigDecimal vlbaseicm_item) {
		this.vlbaseicm_item = vlbaseicm_item;
	}

	public BigDecimal getVlicm_item() {
		return vlicm_item;
	}

	public void setVlicm_item(BigDecimal vlicm_item) {
		this.vlicm_item = vlicm_item;
	}

	public BigDecimal getVlbasest_item() {
		return vlbasest_item;
	}

	public void setVlbasest_item(BigDecimal vlbasest_item) {
		this.vlbasest_item = vlbasest_item;
	}

	/**
	 * Returns the text built by setVlst_item, so the type differs from the BigDecimal its setter
	 * takes.
	 */
	public String getVlst_item() {
		return vlst_item;
	}

	/**
	 * A null amount becomes "0.00" here; other values use BigDecimal.toString with no rescaling.
	 * For example, 12.5 is stored as "12.5", not "12.50". A value created as new
	 * BigDecimal("1E+3") is stored as "1E+3", because toString keeps the exponent form. This
	 * setter does not go through DFBigDecimalValidador, so it applies none of the size or decimal rules
	 * used by the other amount setters.
	 */
	public void setVlst_item(BigDecimal vlst_item) {
		// Scale is kept as given, so new BigDecimal("2.000") is stored as "2.000" and -3.25 as
		// "-3.25". BigDecimal.ZERO is stored as "0", while null becomes "0.00", so a zero and a
		// missing amount give different text.
		this.vlst_item = (vlst_item != null ? vlst_item.toString() : "0.00");
	}

	public BigDecimal getVlbaseipi_item() {
		return vlbaseipi_item;
	}

	public void setVlbaseipi_item(BigDecimal vlbaseipi_item) {
		this.vlbaseipi_item = vlbaseipi_item;
	}

	public BigDecimal getVlipi_item() {
		return vlipi_item;
	}

	public void setVlipi_item(BigDecimal vlipi_item) {
		this.vlipi_item = vlipi_item;
	}

	public BigDecimal getVlbasepis_item() {
		return vlbasepis_item;
	}

	public void setVlbasepis_item(BigDecimal vlbasepis_item) {
		this.vlbasepis_item = vlbasepis_item;
	}

	public BigDecimal getVlpis_item() {
		return vlpis_item;
	}

	public void setVlpis_item(BigDecimal vlpis_item) {
		this.vlpis_item = vlpis_item;
	}

	public BigDecimal getVlbasecofins_item() {
		return vlbasecofins_item;
	}

	public void setVlbasecofins_item(BigDecimal vlbasecofins_item) {
		this.vlbasecofins_item = vlbasecofins_item;
	}

	public BigDecimal getVlcofins_item() {
		return vlcofins_item;
	}

	public void setVlcofins_item(BigDecimal vlcofins_item) {
		this.vlcofins_item = vlcofins_item;
	}

	public BigDecimal getVloutras_item() {
		return vloutras_item;
	}

	public void setVloutras_item(BigDecimal vloutras_item) {
		this.vloutras_item = vloutras_item;
	}

	public BigDecimal getVlisento_item() {
		return vlisento_item;
	}

	public void setVlisento_item(BigDecimal vlisento_item) {
		this.vlisento_item = vlisento_item;
	}

	public String getOperacao() {
		return operacao;
	}

	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}

	public String getCodfiscalitem() {
		return codfiscalitem;
	}

	public void setCodfiscalitem(String codfiscalitem) {
		this.codfiscalitem = codfiscalitem;
	}

	public BigDecimal getPercofins() {
		return percofins;
	}

	public void setPercofins(BigDecimal percofins) {
		this.percofins = percofins;
	}

	public BigDecimal getPerpis() {
		return perpis;
	}

	public void setPerpis(BigDecimal perpis) {
		this.perpis = perpis;
	}

	public String getNumlote() {
		return numlote;
	}

	public void setNumlote(String numlote) {
		this.numlote = numlote;
	}

	public String getSittribut() {
		return sittribut;
	}

	public void setSittribut(String sittribut) {
		this.sittribut = sittribut;
	}

	public String getNumlote_1() {
		return numlote_1;
	}

	public void setNumlote_1(String numlote_1) {
		this.numlote_1 = numlote_1;
	}

	public String getObsprod() {
		return obsprod;
	}

	public void setObsprod(String obsprod) {
		this.obsprod = obsprod;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getObsadic() {
		return obsadic;
	}

	public void setObsadic(String obsadic) {
		this.obsadic = obsadic;
	}

	public String getTipoprodimp() {
		return tipoprodimp;
	}

	public void setTipoprodimp(String tipoprodimp) {
		this.tipoprodimp = tipoprodimp;
	}

	public String getAceitavendafrac() {
		return aceitavendafrac;
	}

	/**
	 * Stored as given, with no trimming or case change. Values that differ only in case or
	 * surrounding spaces stay distinct for any caller comparing the text.
	 */
	public void setAceitavendafrac(String aceitavendafrac) {
		this.aceitavendafrac = aceitavendafrac;
	}

	public String getUnidade() {
		return unidade;
	}

	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}

	public String getEmbalagem() {
		return embalagem;
	}

	public void setEmbalagem(String embalagem) {
		this.embalagem = embalagem;
	}

	public String getCodfab() {
		return codfab;
	}

	public void setCodfab(String codfab) {
		this.codfab = codfab;
	}

	public BigDecimal getQtunit() {
		return qtunit;
	}

	public void setQtunit(BigDecimal qtunit) {
		this.qtunit = qtunit;
	}

	public String getClafiscal() {
		return clafiscal;
	}

	public void setClafiscal(String clafiscal) {
		this.clafiscal = clafiscal;
	}

	public String getCodbarra() {
		return codbarra;
	}

	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}

	public String getEmbalagem_1() {
		return embalagem_1;
	}

	public void setEmbalagem_1(String embalagem_1) {
		this.embalagem_1 = embalagem_1;
	}

	public BigDecimal getIva() {
		return iva;
	}

	public void setIva(BigDecimal iva) {
		this.iva = iva;
	}

	public BigDecimal getAliqicms1() {
		return aliqicms1;
	}

	public void setAliqicms1(BigDecimal aliqicms1) {
		this.aliqicms1 = aliqicms1;
	}

	public BigDecimal getAliqicms2() {
		return aliqicms2;
	}

	public void setAliqicms2(BigDecimal aliqicms2) {
		this.aliqicms2 = aliqicms2;
	}

	public BigDecimal getPerbasered() {
		return perbasered;
	}

	public void setPerbasered(BigDecimal perbasered) {
		this.perbasered = perbasered;
	}

	public String getCodtribut() {
		return codtribut;
	}

	public void setCodtribut(String codtribut) {
		this.codtribut = codtribut;
	}

	public Long getCodcli() {
		return codcli;
	}

	public void setCodcli(Long codcli) {
		this.codcli = codcli;
	}

	public Date getDtsaida() {
		return dtsaida;
	}

	/**
	 * Keeps the reference passed in; passing null clears the date.
	 */
	public void setDtsaida(Date dtsaida) {
		this.dtsaida = dtsaida;
	}

	public Long getNumcar() {
		return numcar;
	}

	public void setNumcar(Long numcar) {
		this.numcar = numcar;
	}

	public Long getNumped() {
		return numped;
	}

	public void setNumped(Long numped) {
		this.numped = numped;
	}

	public String getFretedespacho() {
		return fretedespacho;
	}

	public void setFretedespacho(String fretedespacho) {
		this.fretedespacho = fretedespacho;
	}

	public Long getCodvend() {
		return codvend;
	}

	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}

	public String getCodcob() {
		return codcob;
	}

	public void setCodcob(String codcob) {
		this.codcob = codcob;
	}

	public Long getCodfornectransp() {
		return codfornectransp;
	}

	public void setCodfornectransp(Long codfornectransp) {
		this.codfornectransp = codfornectransp;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Long getTotpeso() {
		return totpeso;
	}

	public void setTotpeso(Long totpeso) {
		this.totpeso = totpeso;
	}

	public Long getTotvolume() {
		return totvolume;
	}

	public void setTotvolume(Long totvolume) {
		this.totvolume = totvolume;
	}

	public Long getTotpesoliq() {
		return totpesoliq;
	}

	public void setTotpesoliq(Long totpesoliq) {
		this.totpesoliq = totpesoliq;
	}

	public String getNfechavecont() {
		return nfechavecont;
	}

	public void setNfechavecont(String nfechavecont) {
		this.nfechavecont = nfechavecont;
	}

	/**
	 * Returns the stored text unchanged. Nothing here parses it as a time, so a malformed value
	 * only shows up where a caller tries to parse it.
	 */
	public String getHsaida() {
		return hsaida;
	}

	public void setHsaida(String hsaida) {
		this.hsaida = hsaida;
	}

	public BigDecimal getVltabela() {
		return vltabela;
	}

	public void setVltabela(BigDecimal vltabela) {
		this.vltabela = vltabela;
	}

	/**
	 * Returns the text the setter produced, or null if setVlfrete was never called, since the
	 * field starts null.
	 */
	public String getVlfrete() {
		return vlfrete;
	}

	/**
	 * Formats the amount once, at set time, with the library's size 15 and 2 decimal places
	 * method, and keeps the resulting text. The string argument is the field label passed to the
	 * parser. Every tamanho15Com2CasasDecimais setter below follows this same pattern and differs
	 * only in that label. Whatever the parser returns or throws for a null or oversized value
	 * passes straight through to the caller.
	 */
	public void setVlfrete(BigDecimal vlfrete) {
		this.vlfrete = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlfrete, "Valor Frete NFe");
	}

	public String getVloutrasdesp() {
		return vloutrasdesp;
	}

	/**
	 * Same conversion as setVlfrete; the stored value is text.
	 */
	public void setVloutrasdesp(BigDecimal vloutrasdesp) {
		this.vloutrasdesp = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vloutrasdesp,"Valor Outras Desp NFe");
	}

	public BigDecimal getVldescbrinde() {
		return vldescbrinde;
	}

	public void setVldescbrinde(BigDecimal vldescbrinde) {
		// Stores the BigDecimal unformatted, unlike setVldesconto below, which converts its
		// argument to text. Callers read the two back as different types.
		this.vldescbrinde = vldescbrinde;		
	}

	public String getTipovenda() {
		return tipovenda;
	}

	public void setTipovenda(String tipovenda) {
		this.tipovenda = tipovenda;
	}

	public String getVltotcont() {
		return vltotcont;
	}

	/**
	 * Same conversion as setVlfrete. The total is formatted on its own, not derived from the other
	 * amounts in this object.
	 */
	public void setVltotcont(BigDecimal vltotcont) {
		this.vltotcont = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vltotcont,"Valor Total NFe");
	}

	public String getVldesconto() {
		return vldesconto;
	}

	public void setVldesconto(BigDecimal vldesconto) {
		// Stored as formatted text, while the neighbouring vldescbrinde and vldescimposto stay
		// BigDecimal, so these three values come back in two types.
		this.vldesconto = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vldesconto,"Valor Desconto NFe");
	}

	public String getVlseguro() {
		return vlseguro;
	}

	public void setVlseguro(BigDecimal vlseguro) {
		// The assignment runs only after the library call returns. If the call throws, the
		// previous vlseguro text stays in place rather than being cleared, and the same holds for
		// every converting setter.
		this.vlseguro = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlseguro,"Valor Seguro NFe");
	}

	public String getVlbaseicm() {
		return vlbaseicm;
	}

	/**
	 * Same conversion as setVlfrete. The related PIS, COFINS and exempt totals further down stay
	 * BigDecimal, so they are not formatted here.
	 */
	public void setVlbaseicm(BigDecimal vlbaseicm) {
		this.vlbaseicm = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlbaseicm,"Valor BC ICM NFe");
	}

	public String getVlicm() {
		return vlicm;
	}

	public void setVlicm(BigDecimal vlicm) {
		// vlicm_item keeps BigDecimal while this total becomes text, so reconciling items against
		// it means parsing this value first.
		this.vlicm = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlicm,"Valor ICM NFe");
	}

	public String getVlbasest() {
		return vlbasest;
	}

	public void setVlbasest(BigDecimal vlbasest) {
		this.vlbasest = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlbasest,"Valor B ST NFe");
	}

	public String getVlst() {
		return vlst;
	}

	public void setVlst(BigDecimal vlst) {
		// vlst is produced by the library, and vlst_item by plain toString with a "0.00" default.
		// Because the two conversions differ, comparing them as strings is not a reliable test of
		// equal amounts.
		this.vlst = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlst,"Valor ST NFe");
	}

	public String getVlbaseipi() {
		return vlbaseipi;
	}

	public void setVlbaseipi(BigDecimal vlbaseipi) {
		this.vlbaseipi = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlbaseipi,"Valor B IPI NFe");
	}

	public String getVlipi() {
		return vlipi;
	}

	public void setVlipi(BigDecimal vlipi) {
		// vlipiitem and vlipi_item are two further BigDecimal fields beside this formatted value.
		// None of the three is kept in step with the others.
		this.vlipi = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vlipi,"Valor IPI NFe");
	}

	public BigDecimal getVlbasepis() {
		return vlbasepis;
	}

	public void setVlbasepis(BigDecimal vlbasepis) {
		this.vlbasepis = vlbasepis;
	}

	public BigDecimal getVlpis() {
		return vlpis;
	}

	public void setVlpis(BigDecimal vlpis) {
		this.vlpis = vlpis;
	}

	public BigDecimal getVlbasecofins() {
		return vlbasecofins;
	}

	public void setVlbasecofins(BigDecimal vlbasecofins) {
		this.vlbasecofins = vlbasecofins;
	}

	public BigDecimal getVlcofins() {
		return vlcofins;
	}

	public void setVlcofins(BigDecimal vlcofins) {
		this.vlcofins = vlcofins;
	}

	public BigDecimal getVlisento() {
		return vlisento;
	}

	public void setVlisento(BigDecimal vlisento) {
		this.vlisento = vlisento;
	}

	public String getVloutras() {
		return vloutras;
	}

	/**
	 * Same conversion as setVlfrete.
	 */
	public void setVloutras(BigDecimal vloutras) {
		this.vloutras = DFBigDecimalValidador.tamanho15Com2CasasDecimais(vloutras,"Valor Outras NFe");
	}

	public BigDecimal getVldescimposto() {
		return vldescimposto;
	}

	public void setVldescimposto(BigDecimal vldescimposto) {
		this.vldescimposto = vldescimposto;
	}

	public String getSubtotalprod() {
		return subtotalprod;
	}

	/**
	 * Same conversion as setVlfrete, applied to the product subtotal.
	 */
	public void setSubtotalprod(BigDecimal subtotalprod) { 
		this.subtotalprod = DFBigDecimalValidador.tamanho15Com2CasasDecimais(subtotalprod, "Valor SubTotal Produto NFe");
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getImpressa() {
		return impressa;
	}

	public void setImpressa(String impressa) {
		// Like the other String flags, the value is kept exactly as passed. A null is stored as
		// null, not mapped to a default.
		this.impressa = impressa;
	}

	public Date getDtnfe() {
		return dtnfe;
	}

	public void setDtnfe(Date dtnfe) {
		this.dtnfe = dtnfe;
	}

	public String getNfe() {
		return nfe;
	}

	public void setNfe(String nfe) {
		this.nfe = nfe;
	}

	public String getNfe_mod() {
		return nfe_mod;
	}

	public void setNfe_mod(String nfe_mod) {
		this.nfe_mod = nfe_mod;
	}

	public String getMsgnfe() {
		return msgnfe;
	}

	public void setMsgnfe(String msgnfe) {
		this.msgnfe = msgnfe;
	}

	public String getCstatnfe() {
		return cstatnfe;
	}

	public void setCstatnfe(String cstatnfe) {
		this.cstatnfe = cstatnfe;
	}

	public String getRecnfe() {
		return recnfe;
	}

	public void setRecnfe(String recnfe) {
		this.recnfe = recnfe;
	}

	public String getNprotnfe() {
		return nprotnfe;
	}

	public void setNprotnfe(String nprotnfe) {
		this.nprotnfe = nprotnfe;
	}

	public Date getDtstatus() {
		return dtstatus;
	}

	public void setDtstatus(Date dtstatus) {
		this.dtstatus = dtstatus;
	}

	public String getIdlote() {
		return idlote;
	}

	public void setIdlote(String idlote) {
		this.idlote = idlote;
	}

	public String getNfeobs() {
		return nfeobs;
	}

	public void setNfeobs(String nfeobs) {
		this.nfeobs = nfeobs;
	}

	public String getNfetpemis() {
		return nfetpemis;
	}

	public void setNfetpemis(String nfetpemis) {
		this.nfetpemis = nfetpemis;
	}

	public String getDest_end() {
		return dest_end;
	}

	public void setDest_end(String dest_end) {
		this.dest_end = dest_end;
	}

	public String getDest_bairro() {
		return dest_bairro;	
	}

	public void setDest_bairro(String dest_bairro) {
		this.dest_bairro = dest_bairro;
	}

	public String getDest_cli() {
		return dest_cli;
	}

	public void setDest_cli(String dest_cli) {
		this.dest_cli = dest_cli;
	}

	public String getDest_cnpj() {
		return dest_cnpj;
	}

	public void setDest_cnpj(String dest_cnpj) {
		this.dest_cnpj = dest_cnpj;
	}

	public String getDest_cep() {
		return dest_cep;
	}

	/**
	 * Stored as text, so any leading zero survives. Any formatting, such as inserting separators,
	 * is left to the caller.
	 */
	public void setDest_cep(String dest_cep) {
		this.dest_cep = dest_cep;
	}

	public String getDest_uf() {
		return dest_uf;
	}

	public void setDest_uf(String dest_uf) {
		this.dest_uf = dest_uf;
	}

	public String getDest_cidade() {
		return dest_cidade;
	}

	public void setDest_cidade(String dest_cidade) {
		this.dest_cidade = dest_cidade;
	}

	public String getDest_codmun() {
		return dest_codmun;
	}

	public void setDest_codmun(String dest_codmun) {
		this.dest_codmun = dest_codmun;
	}

	public String getDest_ie() {
		return dest_ie;
	}

	public void setDest_ie(String dest_ie) {
		this.dest_ie = dest_ie;
	}

	public String getDest_fone() {
		return dest_fone;
	}

	public void setDest_fone(String dest_fone) {
		this.dest_fone = dest_fone;
	}

	public String getIsentotxboleto() {
		return isentotxboleto;
	}

	public void setIsentotxboleto(String isentotxboleto) {
		this.isentotxboleto = isentotxboleto;
	}

	public String getSuframa() {
		return suframa;
	}

	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}

	public Long getDest_codcli() {
		return dest_codcli;
	}

	/**
	 * Writes only dest_codcli; codcli keeps its own value.
	 */
	public void setDest_codcli(Long dest_codcli) {
		this.dest_codcli = dest_codcli;
	}

	public String getDest_complemento() {
		return dest_complemento;
	}

	public void setDest_complemento(String dest_complemento) {
		this.dest_complemento = dest_complemento;
	}

	public String getEmit_cnpj() {
		return emit_cnpj;
	}

	public void setEmit_cnpj(String emit_cnpj) {
		this.emit_cnpj = emit_cnpj;
	}

	public String getEmit_filial() {
		return emit_filial;
	}

	public void setEmit_filial(String emit_filial) {
		this.emit_filial = emit_filial;
	}

	public String getEmit_end() {
		return emit_end;
	}

	public void setEmit_end(String emit_end) {
		this.emit_end = emit_end;
	}

	public String getEmit_serie() {
		return emit_serie;
	}

	public void setEmit_serie(String emit_serie) {
		this.emit_serie = emit_serie;
	}

	public String getEmit_num() {
		return emit_num;
	}

	public void setEmit_num(String emit_num) {
		this.emit_num = emit_num;
	}

	public String getEmit_bairro() {
		return emit_bairro;
	}

	public void setEmit_bairro(String emit_bairro) {
		this.emit_bairro = emit_bairro;
	}

	public String getEmit_cidade() {
		return emit_cidade;
	}

	public void setEmit_cidade(String emit_cidade) {
		this.emit_cidade = emit_cidade;
	}

	public String getEmit_uf() {
		return emit_uf;
	}

	public void setEmit_uf(String emit_uf) {
		this.emit_uf = emit_uf;
	}

	public String getEmit_cep() {
		return emit_cep;
	}

	public void setEmit_cep(String emit_cep) {
		this.emit_cep = emit_cep;
	}

	public String getEmit_fone() {
		return emit_fone;
	}

	public void setEmit_fone(String emit_fone) {
		this.emit_fone = emit_fone;
	}

	public String getEmit_codfilial() {
		return emit_codfilial;
	}

	public void setEmit_codfilial(String emit_codfilial) {
		this.emit_codfilial = emit_codfilial;
	}

	public String getEmit_ie() {
		return emit_ie;
	}

	public void setEmit_ie(String emit_ie) {
		this.emit_ie = emit_ie;
	}

	public String getEmit_complemento() {
		return emit_complemento;
	}

	public void setEmit_complemento(String emit_complemento) {
		this.emit_complemento = emit_complemento;
	}

	public String getCodseqnfe() {
		return codseqnfe;
	}

	public void setCodseqnfe(String codseqnfe) {
		this.codseqnfe = codseqnfe;
	}

	public String getEmit_codmun() {
		return emit_codmun;
	}

	public void setEmit_codmun(String emit_codmun) {
		this.emit_codmun = emit_codmun;
	}

	public String getEmit_coduf() {
		return emit_coduf;
	}

	/**
	 * Writes only emit_coduf; emit_uf is not derived from it and is not checked against it.
	 */
	public void setEmit_coduf(String emit_coduf) {
		this.emit_coduf = emit_coduf;
	}

	public String getEmit_fantasia() {
		return emit_fantasia;
	}

	public void setEmit_fantasia(String emit_fantasia) {
		this.emit_fantasia = emit_fantasia;
	}

	public String getEmit_site() {
		return emit_site;
	}

	public void setEmit_site(String emit_site) {
		this.emit_site = emit_site;
	}

	public String getEmit_msglogodanfe() {
		return emit_msglogodanfe;
	}

	public void setEmit_msglogodanfe(String emit_msglogodanfe) {
		this.emit_msglogodanfe = emit_msglogodanfe;
	}

	public String getEnderent() {
		return enderent;
	}

	/**
	 * The delivery fields are stored apart from the dest_ fields. No getter falls back from one
	 * set to the other, so an unset delivery address stays null even when the dest_ address is
	 * filled.
	 */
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

	public String getClienteent() {
		return clienteent;
	}

	public void setClienteent(String clienteent) {
		this.clienteent = clienteent;
	}

	public String getCpfcnpjent() {
		return cpfcnpjent;
	}

	public void setCpfcnpjent(String cpfcnpjent) {
		this.cpfcnpjent = cpfcnpjent;
	}

	public String getTelent() {
		return telent;
	}

	public void setTelent(String telent) {
		this.telent = telent;
	}

	public String getIeent() {
		return ieent;
	}

	public void setIeent(String ieent) {
		this.ieent = ieent;
	}

	public String getObs() {
		return obs;
	}

	/**
	 * obs and obs2 are separate. Nothing concatenates them, and neither is linked to nfeobs,
	 * observacaodanfe or msgadicional, which are further independent text fields.
	 */
	public void setObs(String obs) {
		this.obs = obs;
	}

	public String getObs2() {
		return obs2;
	}

	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}

	public String getIde_cfo() {
		return ide_cfo;
	}

	public void setIde_cfo(String ide_cfo) {
		this.ide_cfo = ide_cfo;
	}

	public String getIde_codcfo() {
		return ide_codcfo;
	}

	public void setIde_codcfo(String ide_codcfo) {
		this.ide_codcfo = ide_codcfo;
	}

	public String getNomerca() {
		return nomerca;
	}

	public void setNomerca(String nomerca) {		
		this.nomerca = nomerca;
	}

	public String getIsentopiscofins() {
		return isentopiscofins;
	}

	public void setIsentopiscofins(String isentopiscofins) {
		this.isentopiscofins = isentopiscofins;
	}

	public String getIsentoicm() {
		return isentoicm;
	}

	/**
	 * Text flag compared by callers, not here. Passing a value with different case or padding
	 * stores it as a distinct value.
	 */
	public void setIsentoicm(String isentoicm) {
		this.isentoicm = isentoicm;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getAntt() {
		return antt;
	}

	public void setAntt(String antt) {
		this.antt = antt;
	}

	public BigDecimal getPvenda() {
		return pvenda;
	}

	public void setPvenda(BigDecimal pvenda) {
		this.pvenda = pvenda;
	}

	public BigDecimal getPerdesc() {
		return perdesc;
	}

	public void setPerdesc(BigDecimal perdesc) {
		this.perdesc = perdesc;
	}

	public String getCsosn() {
		return csosn;
	}

	public void setCsosn(String csosn) {
		this.csosn = csosn;
	}

	public String getTipotributcli() {
		return tipotributcli;
	}

	public void setTipotributcli(String tipotributcli) {
		this.tipotributcli = tipotributcli;
	}

	public String getMsgadicional() {
		return msgadicional;
	}

	public void setMsgadicional(String msgadicional) {
		this.msgadicional = msgadicional;
	}

	public String getUsafatormaster() {
		return usafatormaster;
	}

	public void setUsafatormaster(String usafatormaster) {
		this.usafatormaster = usafatormaster;
	}

	public BigDecimal getPunitdif1() {
		return punitdif1;
	}

	public void setPunitdif1(BigDecimal punitdif1) {
		this.punitdif1 = punitdif1;
	}

	public BigDecimal getPunitdif2() {
		return punitdif2;
	}

	public void setPunitdif2(BigDecimal punitdif2) {
		this.punitdif2 = punitdif2;
	}

	/**
	 * Static, so JavaBeans introspection does not treat it as a property. It only exposes the
	 * constant declared at the top.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getObservacaodanfe() {
		return observacaodanfe;
	}

	public void setObservacaodanfe(String observacaodanfe) {
		this.observacaodanfe = observacaodanfe;
	}

	public String getDest_obsentrega() {
		return dest_obsentrega;
	}

	public void setDest_obsentrega(String dest_obsentrega) {
		this.dest_obsentrega = dest_obsentrega;
	}

	public String getConsumidorfinal() {
		return consumidorfinal;
	}

	/**
	 * Stored as text like the other flags. Nothing checks it against contribuinteicm or any other
	 * field.
	 */
	public void setConsumidorfinal(String consumidorfinal) {
		this.consumidorfinal = consumidorfinal;
	}

	public String getContribuinteicm() {
		return contribuinteicm;
	}

	public void setContribuinteicm(String contribuinteicm) {
		this.contribuinteicm = contribuinteicm;
	}

	public BigDecimal getVfcpufdest() {
		return vfcpufdest;
	}

	public void setVfcpufdest(BigDecimal vfcpufdest) {
		this.vfcpufdest = vfcpufdest;
	}

	public BigDecimal getVicmsufdest() {
		return vicmsufdest;
	}

	public void setVicmsufdest(BigDecimal vicmsufdest) {
		this.vicmsufdest = vicmsufdest;
	}

	public BigDecimal getVicmsufremet() {
		return vicmsufremet;
	}

	public void setVicmsufremet(BigDecimal vicmsufremet) {
		this.vicmsufremet = vicmsufremet;
	}

	public String getClPreco() {
		return clPreco;
	}

	/**
	 * Uses the wider format, size 21 with up to 10 decimal places, so unit prices keep more
	 * fractional digits than the 2-place totals.
	 */
	public void setClPreco(BigDecimal clPreco) {
		this.clPreco = DFBigDecimalValidador.tamanho21ComAte10CasasDecimais(clPreco, "Valor Unitario Produto");
	}

	public String getClSubtotal() {
		return clSubtotal;
	}

	/**
	 * Uses the 2-decimal total format, unlike the unit price and quantity setters beside it.
	 */
	public void setClSubtotal(BigDecimal clSubtotal) {
		this.clSubtotal = DFBigDecimalValidador.tamanho15Com2CasasDecimais(clSubtotal, "Valor Total Bruto Produto");
	}

	public String getDest_fantasia() {
		return dest_fantasia;
	}

	public void setDest_fantasia(String dest_fantasia) {
		// Independent of emit_fantasia; neither defaults to the other when null.
		this.dest_fantasia = dest_fantasia;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getDtemissao() {
		return dtemissao;
	}

	public void setDtemissao(Date dtemissao) {
		this.dtemissao = dtemissao;
	}

	public String getClQt() {
		return clQt;
	}

	/**
	 * Quantity is formatted with up to 4 decimal places at size 15, a different method from both
	 * the price and the total.
	 */
	public void setClQt(BigDecimal clQt) {
		this.clQt = DFBigDecimalValidador.tamanho15comAte4CasasDecimais(clQt,"Qtde Comercial Produto");
	}

	public String getIndpres() {
		return indpres;
	}

	public void setIndpres(String indpres) {
		this.indpres = indpres;
	}

	public BigDecimal getVlfcp() {
		return vlfcp;
	}

	/**
	 * Stores the value unformatted. nfsaidvlfcp further down is a separate BigDecimal with no link
	 * to this one, and the same applies to the st and stret pairs.
	 */
	public void setVlfcp(BigDecimal vlfcp) {
		this.vlfcp = vlfcp;
	}

	public BigDecimal getPerfcp() {
		return perfcp;
	}

	public void setPerfcp(BigDecimal perfcp) {
		this.perfcp = perfcp;
	}

	public BigDecimal getVlbasefcpst() {
		return vlbasefcpst;
	}

	public void setVlbasefcpst(BigDecimal vlbasefcpst) {
		this.vlbasefcpst = vlbasefcpst;
	}

	public BigDecimal getVlbasefcp() {
		return vlbasefcp;
	}

	public void setVlbasefcp(BigDecimal vlbasefcp) {
		this.vlbasefcp = vlbasefcp;
	}

	public BigDecimal getPerfcpst() {
		return perfcpst;
	}

	public void setPerfcpst(BigDecimal perfcpst) {
		this.perfcpst = perfcpst;
	}

	public BigDecimal getVlfcpst() {
		return vlfcpst;
	}

	public void setVlfcpst(BigDecimal vlfcpst) {
		this.vlfcpst = vlfcpst;
	}

	public BigDecimal getVlbasefcpstret() {
		return vlbasefcpstret;
	}

	public void setVlbasefcpstret(BigDecimal vlbasefcpstret) {
		this.vlbasefcpstret = vlbasefcpstret;
	}

	public BigDecimal getPstret() {
		return pstret;
	}

	public void setPstret(BigDecimal pstret) {
		this.pstret = pstret;
	}

	public BigDecimal getVlfcpstret() {
		return vlfcpstret;
	}

	public void setVlfcpstret(BigDecimal vlfcpstret) {
		this.vlfcpstret = vlfcpstret;
	}

	public BigDecimal getPerfcpstret() {
		return perfcpstret;
	}

	public void setPerfcpstret(BigDecimal perfcpstret) {
		this.perfcpstret = perfcpstret;
	}

	public BigDecimal getPunitdiffcp1() {
		return punitdiffcp1;
	}

	public void setPunitdiffcp1(BigDecimal punitdiffcp1) {
		this.punitdiffcp1 = punitdiffcp1;
	}

	public BigDecimal getPunitdiffcp2() {
		return punitdiffcp2;
	}

	public void setPunitdiffcp2(BigDecimal punitdiffcp2) {
		this.punitdiffcp2 = punitdiffcp2;
	}

	public BigDecimal getIcmsstret() {
		return icmsstret;
	}

	public void setIcmsstret(BigDecimal icmsstret) {
		this.icmsstret = icmsstret;
	}

	public BigDecimal getIvasimpnac_ind() {
		return ivasimpnac_ind;
	}

	/**
	 * Separate from ivasimpnac and from iva; none of the three is derived from another here.
	 */
	public void setIvasimpnac_ind(BigDecimal ivasimpnac_ind) {
		this.ivasimpnac_ind = ivasimpnac_ind;
	}

	public BigDecimal getIvasimpnac() {
		return ivasimpnac;
	}

	public void setIvasimpnac(BigDecimal ivasimpnac) {
		this.ivasimpnac = ivasimpnac;
	}

	public BigDecimal getNfsaidvlfcp() {
		return nfsaidvlfcp;
	}

	public void setNfsaidvlfcp(BigDecimal nfsaidvlfcp) {
		this.nfsaidvlfcp = nfsaidvlfcp;
	}

	public BigDecimal getNfsaidvlfcpst() {
		return nfsaidvlfcpst;
	}

	public void setNfsaidvlfcpst(BigDecimal nfsaidvlfcpst) {
		this.nfsaidvlfcpst = nfsaidvlfcpst;
	}

	public BigDecimal getNfsaidvlfcpstret() {
		return nfsaidvlfcpstret;
	}

	public void setNfsaidvlfcpstret(BigDecimal nfsaidvlfcpstret) {
		this.nfsaidvlfcpstret = nfsaidvlfcpstret;
	}

	public String getId_emissao() {
		return id_emissao;
	}

	/**
	 * Stored as given; as far as this class is concerned, id_emissao and numvenda_id are unrelated
	 * identifiers.
	 */
	public void setId_emissao(String id_emissao) {
		this.id_emissao = id_emissao;
	}

	public Long getT_codfornec() {
		return t_codfornec;
	}

	/**
	 * Writes only t_codfornec; codfornectransp is not updated to match.
	 */
	public void setT_codfornec(Long t_codfornec) {
		this.t_codfornec = t_codfornec;
	}

	public String getT_fornecedor() {
		return t_fornecedor;
	}

	public void setT_fornecedor(String t_fornecedor) {
		this.t_fornecedor = t_fornecedor;
	}

	public String getT_cpfcnpj() {
		return t_cpfcnpj;
	}

	public void setT_cpfcnpj(String t_cpfcnpj) {
		this.t_cpfcnpj = t_cpfcnpj;
	}

	public String getT_endereco() {
		return t_endereco;
	}

	public void setT_endereco(String t_endereco) {
		this.t_endereco = t_endereco;
	}

	public String getT_estado() {
		return t_estado;
	}

	public void setT_estado(String t_estado) {
		this.t_estado = t_estado;
	}

	public String getT_ie() {
		return t_ie;
	}

	public void setT_ie(String t_ie) {
		this.t_ie = t_ie;
	}

	public String getT_tipo() {
		return t_tipo;
	}

	public void setT_tipo(String t_tipo) {
		this.t_tipo = t_tipo;
	}

	public String getT_cidade() {
		return t_cidade;
	}

	public void setT_cidade(String t_cidade) {
		this.t_cidade = t_cidade;	
	}

	public String getT_bairro() {
		return t_bairro;
	}

	public void setT_bairro(String t_bairro) {
		this.t_bairro = t_bairro;
	}

	public String getNfeplaca() {
		return nfeplaca;
	}

	/**
	 * The placa field is set only by setPlaca, so the two fields can hold different values.
	 */
	public void setNfeplaca(String nfeplaca) {
		this.nfeplaca = nfeplaca;
	}

	public String getPlaca() {
		return placa;
	}

	/**
	 * Writes only the placa field; nfeplaca is untouched.
	 */
	public void setPlaca(String placa) {
		this.placa = placa;
	}

	public String getNfeespvol() {
		return nfeespvol;
	}

	public void setNfeespvol(String nfeespvol) {
		this.nfeespvol = nfeespvol;
	}

	public String getNfemarcavol() {
		return nfemarcavol;
	}

	public void setNfemarcavol(String nfemarcavol) {
		this.nfemarcavol = nfemarcavol;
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

	/**
	 * rota and codrotaprinc are both free text, and neither is checked against the other.
	 */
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

	/**
	 * telrca2 is not a fallback for telrca. A caller wanting one phone number must choose between
	 * the two itself.
	 */
	public void setTelrca2(String telrca2) {
		this.telrca2 = telrca2;
	}

	public Long getHorareceb() {
		return horareceb;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setHorareceb(Long horareceb) {
		this.horareceb = horareceb;
	}

	public Long getMinutoreceb() {
		return minutoreceb;
	}

	public void setMinutoreceb(Long minutoreceb) {
		// No bounds check here either, so 75 is stored as 75. Any conversion to a clock time must
		// validate the value first.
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

	public Long getNumpedorig() {
		return numpedorig;
	}

	public void setNumpedorig(Long numpedorig) {
		// Independent of numped; setting one leaves the other as it was, and both start null.
		this.numpedorig = numpedorig;
	}


	
}
