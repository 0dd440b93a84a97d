/*
 * Holds one item line as a flat, serializable set of values. Private fields are paired with plain
 * setters and getters that store and return exactly what they are given. Nothing in the class
 * validates, defaults or computes one field from another. Bases, rates, amounts and quantities
 * therefore agree with each other only if the caller sets them consistently. Several fields have a
 * setter but no getter. Any field that was never set reads as null.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One item row of an NF-e.
 */
public class MovimentacaoNfe implements Serializable {

	/**
	 * The UID is fixed explicitly, so the stream identity does not follow from the field list.
	 * Adding or removing fields keeps older serialized rows readable: fields missing from the
	 * stream come back null. Changing a field's declared type, for example from BigDecimal to
	 * Double, makes reading older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This field is written only by its setter, and no method here returns it. The same holds for
	 * aliqicms2, classificfiscal, codpraca, dtfab, dtvenc, embalagem, genero, msgtribut, numlote,
	 * numvenda, qtpca, vlbasestret, vlisento, vloutras, vlseguro, vlstret and vltotalprod. All of
	 * them are still part of the serialized form.
	 */
	private BigDecimal aliqicms1;
	private BigDecimal aliqicms2;
	private String cbenef;
	private String cest;
	/**
	 * clafiscal and classificfiscal are two separate fields. Setting one leaves the other
	 * untouched, and only clafiscal has a getter.
	 */
	private String clafiscal;
	private String classificfiscal;
	private String codanp;
	/**
	 * The value is kept as a String, so leading zeros and length survive as given: "00123" reads
	 * back as "00123", where a Long would give 123. qt_dig_codbarra is a separate String and is
	 * not updated when codbarra changes.
	 */
	private String codbarra;
	private String codenquadipi;
	private String codfiscalitem;
	/**
	 * This is a boxed Long, so null means unset. Assigning a null Long to a primitive long throws
	 * NullPointerException. The same applies to codprod, numvenda and val_numnota.
	 */
	private Long codpraca;
	private Long codprod;
	private String csosn;
	private String csosn_cli;
	private String cstcofins;
	private String cstpis;
	private String descricao;
	/**
	 * The dates are held as Strings and never parsed. Their format is whatever the caller
	 * supplies, and no date check happens in this class.
	 */
	private String dtfab;
	private String dtvenc;
	private String embalagem;
	private String estadoanp;
	private String genero;
	/**
	 * For these BigDecimal amounts, equals also compares scale. new BigDecimal("1.0").equals(new
	 * BigDecimal("1.00")) is false, while compareTo returns 0. Use compareTo or signum when
	 * testing a value against zero or another amount.
	 */
	private BigDecimal icmsstret;
	private BigDecimal iva;
	private BigDecimal ivasimpnac;
	private BigDecimal ivasimpnac_ind;
	private BigDecimal ivatransfdep;
	private String msgtribut;
	private String numlote;
	private Long numvenda;
	private String obsadic;
	private String operacao;
	/**
	 * The percentage fields accept any BigDecimal. Nothing here rejects negative values or values
	 * above 100.
	 */
	private BigDecimal perbasered;
	private BigDecimal percofins;
	private BigDecimal perfcp;
	private BigDecimal perfcpst;
	private BigDecimal perfcpstret;
	private BigDecimal pericm;
	private BigDecimal peripi;
	private BigDecimal perpis;
	private BigDecimal pfcpufdest;
	private BigDecimal picmsinter;
	private BigDecimal picmsinterpart;
	private BigDecimal picmsufdest;
	private String piscofins;
	private BigDecimal pmaximo;
	private String prodespec;
	private BigDecimal pstret;
	/**
	 * Unit prices are stored independently of qtcont and qtorig. No line value is multiplied out
	 * here, so changing a price does not change any vl field.
	 */
	private BigDecimal punitcont;
	private BigDecimal punitdif1;
	private BigDecimal punitdif2;
	private BigDecimal punitdiffcp1;
	private BigDecimal punitdiffcp2;
	private BigDecimal punitorig;
	private String qt_dig_codbarra;
	private BigDecimal qtcont;
	private BigDecimal qtorig;
	/**
	 * qtpca is the one Double among quantities that are otherwise BigDecimal. Binary floating
	 * point cannot hold most decimal fractions exactly: 0.1 + 0.2 gives 0.30000000000000004.
	 * Mixing it with qtcont or qtorig therefore needs an explicit conversion and rounding choice.
	 */
	private Double qtpca;
	/**
	 * seq is a boxed Integer. Comparing two Integer objects with == tests identity, which only
	 * happens to work inside the cached range -128 to 127. Two seq values of 200 compared with ==
	 * can be false, so use equals or intValue.
	 */
	private Integer seq;
	private String sittribut;
	private BigDecimal st;
	private String tipoprodimp;
	private String unidade;
	private String usafatormaster;
	/**
	 * The val_ fields are plain storage like the rest. val_qtunit is not linked to qtcont or
	 * qtorig.
	 */
	private Long val_numnota;
	private BigDecimal val_qtunit;
	private String val_tipotribut;
	private BigDecimal vbcufdest;
	private BigDecimal vfcpufdest;
	private BigDecimal vicmssubstituto;
	private BigDecimal vicmsufdest;
	private BigDecimal vicmsufremet;
	private BigDecimal vlbasecofins;
	private BigDecimal vlbasefcp;
	private BigDecimal vlbasefcpst;
	private BigDecimal vlbasefcpstret;
	private BigDecimal vlbaseicm;
	private BigDecimal vlbaseipi;
	private BigDecimal vlbasepis;
	private BigDecimal vlbasest;
	private BigDecimal vlbasestret;
	private BigDecimal vlcofins;
	private BigDecimal vldesconto;
	private BigDecimal vlfcp;
	private BigDecimal vlfcpst;
	private BigDecimal vlfcpstret;
	private BigDecimal vlfrete;
	private BigDecimal vlicm;
	private BigDecimal vlipi;
	private BigDecimal vlisento;
	private BigDecimal vloutras;
	private BigDecimal vloutrasdesp;
	private BigDecimal vlpis;
	private BigDecimal vlseguro;
	private BigDecimal vlstret;
	/**
	 * vltotalprod is stored as given and is not recomputed from a quantity and a unit price.
	 */
	private BigDecimal vltotalprod;

	/**
	 * Each getter in this class returns the stored value unchanged, so a field that was never set
	 * reads as null. The String, Long, Integer and BigDecimal values returned are immutable, so a
	 * caller cannot alter this object through them.
	 */
	public String getCbenef() {
		return cbenef;
	}
	public String getCest() {
		return cest;
	}
	public String getClafiscal() {
		return clafiscal;
	}
	public String getCodanp() {
		return codanp;
	}
	public String getCodbarra() {
		return codbarra;
	}
	public String getCodenquadipi() {
		return codenquadipi;
	}
	public String getCodfiscalitem() {
		return codfiscalitem;
	}
	public Long getCodprod() {
		return codprod;
	}
	public String getCsosn() {
		return csosn;
	}
	public String getCsosn_cli() {
		return csosn_cli;
	}
	public String getCstcofins() {
		return cstcofins;
	}
	public String getCstpis() {
		return cstpis;
	}
	public String getDescricao() {
		return descricao;
	}
	public String getEstadoanp() {
		return estadoanp;
	}
	public BigDecimal getIcmsstret() {
		return icmsstret;
	}
	public BigDecimal getIva() {
		return iva;
	}
	public BigDecimal getIvasimpnac() {
		return ivasimpnac;
	}
	public BigDecimal getIvasimpnac_ind() {
		return ivasimpnac_ind;
	}
	public BigDecimal getIvatransfdep() {
		return ivatransfdep;
	}
	public String getObsadic() {
		return obsadic;
	}
	public String getOperacao() {
		return operacao;
	}
	public BigDecimal getPerbasered() {
		return perbasered;
	}
	public BigDecimal getPercofins() {
		return percofins;
	}
	public BigDecimal getPerfcp() {
		return perfcp;
	}
	public BigDecimal getPerfcpst() {
		return perfcpst;
	}
	public BigDecimal getPerfcpstret() {
		return perfcpstret;
	}
	public BigDecimal getPericm() {
		return pericm;
	}
	public BigDecimal getPeripi() {
		return peripi;
	}
	public BigDecimal getPerpis() {
		return perpis;
	}
	public BigDecimal getPfcpufdest() {
		return pfcpufdest;
	}
	public BigDecimal getPicmsinter() {
		return picmsinter;
	}
	public BigDecimal getPicmsinterpart() {
		return picmsinterpart;
	}
	public BigDecimal getPicmsufdest() {
		return picmsufdest;
	}
	public String getPiscofins() {
		return piscofins;
	}
	public BigDecimal getPmaximo() {
		return pmaximo;
	}
	public String getProdespec() {
		return prodespec;
	}
	public BigDecimal getPstret() {
		return pstret;
	}
	public BigDecimal getPunitcont() {
		return punitcont;
	}
	public BigDecimal getPunitdif1() {
		return punitdif1;
	}
	public BigDecimal getPunitdif2() {
		return punitdif2;
	}
	public BigDecimal getPunitdiffcp1() {
		return punitdiffcp1;
	}
	public BigDecimal getPunitdiffcp2() {
		return punitdiffcp2;
	}
	public BigDecimal getPunitorig() {
		return punitorig;
	}
	/**
	 * The getter returns the String as stored; nothing here checks it against the length of
	 * codbarra.
	 */
	public String getQt_dig_codbarra() {
		return qt_dig_codbarra;
	}
	public BigDecimal getQtcont() {
		return qtcont;
	}
	public BigDecimal getQtorig() {
		return qtorig;
	}
	public Integer getSeq() {
		return seq;
	}
	public String getSittribut() {
		return sittribut;
	}
	public BigDecimal getSt() {
		return st;
	}
	public String getTipoprodimp() {
		return tipoprodimp;
	}
	public String getUnidade() {
		return unidade;
	}
	public String getUsafatormaster() {
		return usafatormaster;
	}
	public Long getVal_numnota() {
		return val_numnota;
	}
	public BigDecimal getVal_qtunit() {
		return val_qtunit;
	}
	public String getVal_tipotribut() {
		return val_tipotribut;
	}
	public BigDecimal getVbcufdest() {
		return vbcufdest;
	}
	public BigDecimal getVfcpufdest() {
		return vfcpufdest;
	}
	public BigDecimal getVicmssubstituto() {
		return vicmssubstituto;
	}
	public BigDecimal getVicmsufdest() {
		return vicmsufdest;
	}
	public BigDecimal getVicmsufremet() {
		return vicmsufremet;
	}
	public BigDecimal getVlbasecofins() {
		return vlbasecofins;
	}
	public BigDecimal getVlbasefcp() {
		return vlbasefcp;
	}
	public BigDecimal getVlbasefcpst() {
		return vlbasefcpst;
	}
	public BigDecimal getVlbasefcpstret() {
		return vlbasefcpstret;
	}
	public BigDecimal getVlbaseicm() {
		return vlbaseicm;
	}
	public BigDecimal getVlbaseipi() {
		return vlbaseipi;
	}
	public BigDecimal getVlbasepis() {
		return vlbasepis;
	}
	public BigDecimal getVlbasest() {
		return vlbasest;
	}
	public BigDecimal getVlcofins() {
		return vlcofins;
	}
	public BigDecimal getVldesconto() {
		return vldesconto;
	}
	public BigDecimal getVlfcp() {
		return vlfcp;
	}
	public BigDecimal getVlfcpst() {
		return vlfcpst;
	}
	public BigDecimal getVlfcpstret() {
		return vlfcpstret;
	}
	public BigDecimal getVlfrete() {
		return vlfrete;
	}
	public BigDecimal getVlicm() {
		return vlicm;
	}
	public BigDecimal getVlipi() {
		return vlipi;
	}
	public BigDecimal getVloutrasdesp() {
		return vloutrasdesp;
	}
	public BigDecimal getVlpis() {
		return vlpis;
	}
	/**
	 * Each setter stores its argument as is, with no null check, trimming, rounding or scale
	 * change. A BigDecimal keeps the scale the caller gave it: 10 stays at scale 0 and 10.00 at
	 * scale 2. Equality tests on the getter results can therefore depend on how the value was
	 * built.
	 */
	public void setAliqicms1(BigDecimal aliqicms1) {
		this.aliqicms1 = aliqicms1;
	}
	public void setAliqicms2(BigDecimal aliqicms2) {
		this.aliqicms2 = aliqicms2;
	}
	public void setCbenef(String cbenef) {
		this.cbenef = cbenef;
	}
	public void setCest(String cest) {
		this.cest = cest;
	}
	public void setClafiscal(String clafiscal) {
		this.clafiscal = clafiscal;
	}
	public void setClassificfiscal(String classificfiscal) {
		this.classificfiscal = classificfiscal;
	}
	public void setCodanp(String codanp) {
		this.codanp = codanp;
	}
	public void setCodbarra(String codbarra) {
		this.codbarra = codbarra;
	}
	public void setCodenquadipi(String codenquadipi) {
		this.codenquadipi = codenquadipi;
	}
	public void setCodfiscalitem(String codfiscalitem) {
		this.codfiscalitem = codfiscalitem;
	}
	public void setCodpraca(Long codpraca) {
		this.codpraca = codpraca;
	}
	public void setCodprod(Long codprod) {
		this.codprod = codprod;
	}
	/**
	 * csosn and csosn_cli are two independent Strings; setting one does not copy into or check the
	 * other.
	 */
	public void setCsosn(String csosn) {
		this.csosn = csosn;
	}
	public void setCsosn_cli(String csosn_cli) {
		this.csosn_cli = csosn_cli;
	}
	public void setCstcofins(String cstcofins) {
		this.cstcofins = cstcofins;
	}
	public void setCstpis(String cstpis) {
		this.cstpis = cstpis;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	public void setDtfab(String dtfab) {
		this.dtfab = dtfab;
	}
	public void setDtvenc(String dtvenc) {
		this.dtvenc = dtvenc;
	}
	public void setEmbalagem(String embalagem) {
		this.embalagem = embalagem;
	}
	public void setEstadoanp(String estadoanp) {
		this.estadoanp = estadoanp;
	}
	public void setGenero(String genero) {
		this.genero = genero;
	}
	public void setIcmsstret(BigDecimal icmsstret) {
		this.icmsstret = icmsstret;
	}
	public void setIva(BigDecimal iva) {
		this.iva = iva;
	}
	public void setIvasimpnac(BigDecimal ivasimpnac) {
		this.ivasimpnac = ivasimpnac;
	}
	public void setIvasimpnac_ind(BigDecimal ivasimpnac_ind) {
		this.ivasimpnac_ind = ivasimpnac_ind;
	}
	public void setIvatransfdep(BigDecimal ivatransfdep) {
		this.ivatransfdep = ivatransfdep;
	}
	public void setMsgtribut(String msgtribut) {
		this.msgtribut = msgtribut;
	}
	public void setNumlote(String numlote) {
		this.numlote = numlote;
	}
	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}
	public void setObsadic(String obsadic) {
		this.obsadic = obsadic;
	}
	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
	public void setPerbasered(BigDecimal perbasered) {
		this.perbasered = perbasered;
	}
	public void setPercofins(BigDecimal percofins) {
		this.percofins = percofins;
	}
	public void setPerfcp(BigDecimal perfcp) {
		this.perfcp = perfcp;
	}
	public void setPerfcpst(BigDecimal perfcpst) {
		this.perfcpst = perfcpst;
	}
	public void setPerfcpstret(BigDecimal perfcpstret) {
		this.perfcpstret = perfcpstret;
	}
	public void setPericm(BigDecimal pericm) {
		this.pericm = pericm;
	}
	public void setPeripi(BigDecimal peripi) {
		this.peripi = peripi;
	}
	public void setPerpis(BigDecimal perpis) {
		this.perpis = perpis;
	}
	public void setPfcpufdest(BigDecimal pfcpufdest) {
		this.pfcpufdest = pfcpufdest;
	}
	public void setPicmsinter(BigDecimal picmsinter) {
		this.picmsinter = picmsinter;
	}
	public void setPicmsinterpart(BigDecimal picmsinterpart) {
		this.picmsinterpart = picmsinterpart;
	}
	public void setPicmsufdest(BigDecimal picmsufdest) {
		this.picmsufdest = picmsufdest;
	}
	public void setPiscofins(String piscofins) {
		this.piscofins = piscofins;
	}
	public void setPmaximo(BigDecimal pmaximo) {
		this.pmaximo = pmaximo;
	}
	public void setProdespec(String prodespec) {
		this.prodespec = prodespec;
	}
	public void setPstret(BigDecimal pstret) {
		this.pstret = pstret;
	}
	public void setPunitcont(BigDecimal punitcont) {
		this.punitcont = punitcont;
	}
	public void setPunitdif1(BigDecimal punitdif1) {
		this.punitdif1 = punitdif1;
	}
	public void setPunitdif2(BigDecimal punitdif2) {
		this.punitdif2 = punitdif2;
	}
	public void setPunitdiffcp1(BigDecimal punitdiffcp1) {
		this.punitdiffcp1 = punitdiffcp1;
	}
	public void setPunitdiffcp2(BigDecimal punitdiffcp2) {
		this.punitdiffcp2 = punitdiffcp2;
	}
	public void setPunitorig(BigDecimal punitorig) {
		this.punitorig = punitorig;
	}
	public void setQt_dig_codbarra(String qt_dig_codbarra) {
		this.qt_dig_codbarra = qt_dig_codbarra;
	}
	public void setQtcont(BigDecimal qtcont) {
		this.qtcont = qtcont;
	}
	public void setQtorig(BigDecimal qtorig) {
		this.qtorig = qtorig;
	}
	/**
	 * The setter accepts null, NaN and infinities, since Double allows them and no check is made
	 * here.
	 */
	public void setQtpca(Double qtpca) {
		this.qtpca = qtpca;
	}
	/**
	 * Storing a null seq is allowed; code that unboxes getSeq() must handle that case first.
	 */
	public void setSeq(Integer seq) {
		this.seq = seq;
	}
	public void setSittribut(String sittribut) {
		this.sittribut = sittribut;
	}
	public void setSt(BigDecimal st) {
		this.st = st;
	}
	public void setTipoprodimp(String tipoprodimp) {
		this.tipoprodimp = tipoprodimp;
	}
	public void setUnidade(String unidade) {
		this.unidade = unidade;
	}
	public void setUsafatormaster(String usafatormaster) {
		this.usafatormaster = usafatormaster;
	}
	public void setVal_numnota(Long val_numnota) {
		this.val_numnota = val_numnota;
	}
	public void setVal_qtunit(BigDecimal val_qtunit) {
		this.val_qtunit = val_qtunit;
	}
	public void setVal_tipotribut(String val_tipotribut) {
		this.val_tipotribut = val_tipotribut;
	}
	public void setVbcufdest(BigDecimal vbcufdest) {
		this.vbcufdest = vbcufdest;
	}
	public void setVfcpufdest(BigDecimal vfcpufdest) {
		this.vfcpufdest = vfcpufdest;
	}
	public void setVicmssubstituto(BigDecimal vicmssubstituto) {
		this.vicmssubstituto = vicmssubstituto;
	}
	public void setVicmsufdest(BigDecimal vicmsufdest) {
		this.vicmsufdest = vicmsufdest;
	}
	public void setVicmsufremet(BigDecimal vicmsufremet) {
		this.vicmsufremet = vicmsufremet;
	}
	public void setVlbasecofins(BigDecimal vlbasecofins) {
		this.vlbasecofins = vlbasecofins;
	}
	public void setVlbasefcp(BigDecimal vlbasefcp) {
		this.vlbasefcp = vlbasefcp;
	}
	public void setVlbasefcpst(BigDecimal vlbasefcpst) {
		this.vlbasefcpst = vlbasefcpst;
	}
	public void setVlbasefcpstret(BigDecimal vlbasefcpstret) {
		this.vlbasefcpstret = vlbasefcpstret;
	}
	public void setVlbaseicm(BigDecimal vlbaseicm) {
		this.vlbaseicm = vlbaseicm;
	}
	public void setVlbaseipi(BigDecimal vlbaseipi) {
		this.vlbaseipi = vlbaseipi;
	}
	public void setVlbasepis(BigDecimal vlbasepis) {
		this.vlbasepis = vlbasepis;
	}
	public void setVlbasest(BigDecimal vlbasest) {
		this.vlbasest = vlbasest;
	}
	public void setVlbasestret(BigDecimal vlbasestret) {
		this.vlbasestret = vlbasestret;
	}
	public void setVlcofins(BigDecimal vlcofins) {
		this.vlcofins = vlcofins;
	}
	public void setVldesconto(BigDecimal vldesconto) {
		this.vldesconto = vldesconto;
	}
	public void setVlfcp(BigDecimal vlfcp) {
		this.vlfcp = vlfcp;
	}
	public void setVlfcpst(BigDecimal vlfcpst) {
		this.vlfcpst = vlfcpst;
	}
	public void setVlfcpstret(BigDecimal vlfcpstret) {
		this.vlfcpstret = vlfcpstret;
	}
	public void setVlfrete(BigDecimal vlfrete) {
		this.vlfrete = vlfrete;
	}
	public void setVlicm(BigDecimal vlicm) {
		this.vlicm = vlicm;
	}
	public void setVlipi(BigDecimal vlipi) {
		this.vlipi = vlipi;
	}
	public void setVlisento(BigDecimal vlisento) {
		this.vlisento = vlisento;
	}
	public void setVloutras(BigDecimal vloutras) {
		this.vloutras = vloutras;
	}
	public void setVloutrasdesp(BigDecimal vloutrasdesp) {
		this.vloutrasdesp = vloutrasdesp;
	}
	public void setVlpis(BigDecimal vlpis) {
		this.vlpis = vlpis;
	}
	public void setVlseguro(BigDecimal vlseguro) {
		this.vlseguro = vlseguro;
	}
	public void setVlstret(BigDecimal vlstret) {
		this.vlstret = vlstret;
	}
	/**
	 * This setter writes the last of the setter-only fields listed above; the value is kept only
	 * for serialization, since nothing here reads it back.
	 */
	public void setVltotalprod(BigDecimal vltotalprod) {
		this.vltotalprod = vltotalprod;
	}
}
