/*
 * Carries one header record as a serializable set of fields, filled through setters and read
 * through getters. The fields are grouped by prefix: emit_, dest_, t_, ide_, tot_, cobr_ and
 * others. The class computes nothing. The tot_ values are stored as set and never summed from item
 * rows, and no field is derived from another. getSuframa is the one getter that replaces null,
 * returning an empty string; all other getters return the field as stored. Date fields hold the
 * caller's own mutable instance.
 */
package classes;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Header row of an NF-e (NFSAID with client, branch and carrier data).
 */
public class NfsaidNfe implements Serializable {

	/**
	 * The UID is fixed explicitly, so adding or removing fields keeps older serialized headers
	 * readable, with absent fields coming back null. Changing a declared type, for example a Date
	 * field to String, makes reading older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String antt;
	private String bairroent;
	private String cepent;
	private String chaverefcomp;
	private String cidadeent;
	private String clienteent;
	/**
	 * cobr_ndupli, cobr_valor and cobr_venc2 have setters only. cobr_venc is the one cobr_ field
	 * with a getter. The due dates are Strings, so no date parsing or validation happens here.
	 */
	private String cobr_ndupli;
	private BigDecimal cobr_valor;
	private String cobr_venc;
	private String cobr_venc2;
	private String codcob;
	/**
	 * This field is written by its setter only, and no method in this class returns it.
	 */
	private Long codexpsistinterno;
	/**
	 * codfilial and emit_codfilial are two separate Strings. Setting one does not fill or check
	 * the other.
	 */
	private String codfilial;
	private Long codpraca;
	private Long codseqnfe;
	private Long codvend;
	/**
	 * These flags are free Strings; no fixed set of values is enforced, so any text, empty text or
	 * null is stored.
	 */
	private String consumidorfinal;
	private String contribuinteicm;
	private String cpfcnpjent;
	private String crt;
	private String csrt;
	private String cstatnfe;
	/**
	 * data_atual and hora_atual are Strings with setters only. They are not derived from the Date
	 * fields and are not kept in step with them.
	 */
	private String data_atual;
	private String descdesembaraco;
	private String dest_bairro;
	private String dest_cep;
	private String dest_cidade;
	/**
	 * In the dest_ group, dest_codcli, dest_coduf and dest_complemento have setters only; every
	 * other dest_ field also has a getter. dest_codcli is a boxed Long, so unboxing an unset value
	 * throws NullPointerException.
	 */
	private String dest_cli;
	private String dest_cliimport;
	private String dest_cnpj;
	private Long dest_codcli;
	private String dest_codmun;
	private String dest_codpais;
	private String dest_coduf;
	private String dest_complemento;
	private String dest_descpais;
	/**
	 * The five dest_email fields are independent. Nothing merges, orders or removes duplicates
	 * between them, so the same address may sit in more than one, and a null in one says nothing
	 * about the others.
	 */
	private String dest_email;
	private String dest_email1;
	private String dest_email2;
	private String dest_email3;
	private String dest_email4;
	private String dest_end;
	private String dest_fantasia;
	private String dest_fone;
	private String dest_ie;
	private String dest_obsentrega;
	private String dest_uf;
	/**
	 * dtdesembaraco and dtregimport have setters only. Like every Date field here, they keep the
	 * exact instance passed in rather than a copy.
	 */
	private Date dtdesembaraco;
	private Date dtregimport;
	private Date dtstatus;
	/**
	 * In the emit_ group, only emit_complemento lacks a getter. emit_serie is independent of the
	 * serie field further down, which has a setter only.
	 */
	private String emit_bairro;
	private String emit_cep;
	private String emit_cidade;
	private String emit_cnpj;
	private String emit_codfilial;
	private String emit_codmun;
	private String emit_coduf;
	private String emit_complemento;
	private String emit_end;
	private String emit_fantasia;
	private String emit_filial;
	private String emit_fone;
	private String emit_ie;
	private String emit_num;
	private String emit_serie;
	private String emit_uf;
	private String enderent;
	private String estadoent;
	private String fretedespacho;
	private String hora_atual;
	/**
	 * id_dtemi and ide_dtemi are two separate Date fields with their own setters and getters.
	 * Setting one never updates the other, so a caller that reads one must be sure it was the one
	 * filled.
	 */
	private Date id_dtemi;
	private Long id_pedido;
	private String idcsrt;
	/**
	 * In the ide_ group, ide_dtsaida, ide_hsaida and ide_xjust have setters only. ide_carga and
	 * ide_numnota are boxed Longs, null until set.
	 */
	private Long ide_carga;
	private String ide_cfo;
	private String ide_codcfo;
	private Date ide_dtemi;
	private Date ide_dtsaida;
	private String ide_hsaida;
	private Long ide_numnota;
	private String ide_xjust;
	private String idlote;
	private String ieent;
	/**
	 * impressa, isentoicm, isentopiscofins and isentotxboleto have setters only; indpres, a few
	 * lines down, has a getter.
	 */
	private String impressa;
	private String indpres;
	private String isentoicm;
	private String isentopiscofins;
	private String isentotxboleto;
	private String marca;
	private String msgadicional;
	private String msgnfe;
	/**
	 * Of the nfe-prefixed fields, only nfe, nfeplaca and nfeufplaca have getters. nfeadic and
	 * nfeseq are boxed Longs; the rest are Strings stored as given. nfeqtdevol is a String while
	 * transp_qtvol is a Long, and the two are not linked.
	 */
	private String nfe;
	private Long nfeadic;
	private String nfeespvol;
	private String nfefabric;
	private String nfelocembarq;
	private String nfemarcavol;
	private String nfeobs;
	/**
	 * nfeplaca, placa, nfeufplaca and ufplacatransp are four separate fields. Only nfeplaca and
	 * nfeufplaca can be read back.
	 */
	private String nfeplaca;
	private String nfeqtdevol;
	private Long nfeseq;
	private String nfeufembarq;
	private String nfeufplaca;
	private String nfgarantia;
	private String nforigem;
	private String nprotnfe;
	private String numdocimport;
	private Long numpedrca;
	private Long numvenda;
	/**
	 * obs2, obs3, obs4 and obsvenda each have a getter. nfeobs has a setter only and is not
	 * combined with them here.
	 */
	private String obs2;
	private String obs3;
	private String obs4;
	private String obsvenda;
	private String operacao;
	private String placa;
	private String recnfe;
	private String serie;
	private String status;
	/**
	 * A null suframa is kept as null in the field and in the serialized form, but getSuframa
	 * reports it as an empty string.
	 */
	private String suframa;
	/**
	 * In the t_ group, t_bairro, t_codfornec, t_codfornectransp and t_tipo have setters only.
	 * t_codfornec and t_codfornectransp are independent Longs.
	 */
	private String t_bairro;
	private String t_cidade;
	private Long t_codfornec;
	private Long t_codfornectransp;
	private String t_cpfcnpj;
	private String t_endereco;
	private String t_estado;
	private String t_fornecedor;
	private String t_ie;
	private String t_tipo;
	/**
	 * telefone and telefone2 have setters only; telent is the phone field with a getter.
	 */
	private String telefone;
	private String telefone2;
	private String telent;
	private String tipo;
	private String tipotributcli;
	private String tipovenda;
	/**
	 * The tot_ values are stored exactly as set. tot_vlbasecofins, tot_vlbasepis and tot_vltabela
	 * have setters only. No tot_ field is checked against another, so tot_vltotal can disagree
	 * with the parts it is meant to sum. The BigDecimal equals method also compares scale, so
	 * compare with compareTo.
	 */
	private BigDecimal tot_vlbasecofins;
	private BigDecimal tot_vlbaseicm;
	private BigDecimal tot_vlbasepis;
	private BigDecimal tot_vlbasest;
	private BigDecimal tot_vlcofins;
	private BigDecimal tot_vldescbrinde;
	private BigDecimal tot_vldesconto;
	private BigDecimal tot_vlfrete;
	private BigDecimal tot_vlicm;
	private BigDecimal tot_vlipi;
	private BigDecimal tot_vloutrasdesp;
	private BigDecimal tot_vlpis;
	private BigDecimal tot_vlseguro;
	private BigDecimal tot_vlst;
	private BigDecimal tot_vltabela;
	private BigDecimal tot_vltotal;
	/**
	 * Weights are held as Long, so they carry whole numbers only. Both weight fields have setters
	 * only.
	 */
	private Long totpeso;
	private Long totpesoliq;
	/**
	 * tpemissao, transp_frete, transp_qtvol and ufdesembaraco have setters only; usainfresptec has
	 * a getter.
	 */
	private String tpemissao;
	private String transp_frete;
	private Long transp_qtvol;
	private String ufdesembaraco;
	private String ufplacatransp;
	private String usainfresptec;
	/**
	 * These three fields and vlfcp, vlfcpst and vlfcpstret can be read back. They are set directly
	 * rather than totalled from item rows.
	 */
	private BigDecimal vfcpufdest;
	private BigDecimal vicmsufdest;
	private BigDecimal vicmsufremet;
	/**
	 * All six garantia fields have setters only and are stored apart from the matching tot_
	 * values.
	 */
	private BigDecimal vlbaseicmgarantia;
	private BigDecimal vlbaseipigarantia;
	private BigDecimal vlbasestgarantia;
	private BigDecimal vlfcp;
	private BigDecimal vlfcpst;
	private BigDecimal vlfcpstret;
	private BigDecimal vlicmgarantia;
	private BigDecimal vlipigarantia;
	private BigDecimal vlstgarantia;

	/**
	 * Each getter except getSuframa returns the stored value unchanged, so an unset field reads as
	 * null. The String, Long and BigDecimal results are immutable. The Date results are the live
	 * instances held by this object.
	 */
	public String getAntt() {
		return antt;
	}
	public String getBairroent() {
		return bairroent;
	}
	public String getCepent() {
		return cepent;
	}
	public String getChaverefcomp() {
		return chaverefcomp;
	}
	public String getCidadeent() {
		return cidadeent;
	}
	public String getCobr_venc() {
		return cobr_venc;
	}
	public String getCodfilial() {
		return codfilial;
	}
	public Long getCodseqnfe() {
		return codseqnfe;
	}
	public Long getCodvend() {
		return codvend;
	}
	public String getConsumidorfinal() {
		return consumidorfinal;
	}
	public String getContribuinteicm() {
		return contribuinteicm;
	}
	public String getCpfcnpjent() {
		return cpfcnpjent;
	}
	public String getCsrt() {
		return csrt;
	}
	public String getCstatnfe() {
		return cstatnfe;
	}
	public String getDest_bairro() {
		return dest_bairro;
	}
	public String getDest_cep() {
		return dest_cep;
	}
	public String getDest_cidade() {
		return dest_cidade;
	}
	public String getDest_cli() {
		return dest_cli;
	}
	public String getDest_cliimport() {
		return dest_cliimport;
	}
	public String getDest_cnpj() {
		return dest_cnpj;
	}
	public String getDest_codmun() {
		return dest_codmun;
	}
	public String getDest_codpais() {
		return dest_codpais;
	}
	public String getDest_descpais() {
		return dest_descpais;
	}
	public String getDest_email() {
		return dest_email;
	}
	public String getDest_email1() {
		return dest_email1;
	}
	public String getDest_email2() {
		return dest_email2;
	}
	public String getDest_email3() {
		return dest_email3;
	}
	public String getDest_email4() {
		return dest_email4;
	}
	public String getDest_end() {
		return dest_end;
	}
	public String getDest_fantasia() {
		return dest_fantasia;
	}
	public String getDest_fone() {
		return dest_fone;
	}
	public String getDest_ie() {
		return dest_ie;
	}
	public String getDest_obsentrega() {
		return dest_obsentrega;
	}
	public String getDest_uf() {
		return dest_uf;
	}
	/**
	 * This returns the same Date object the field holds. A caller that calls setTime on the result
	 * changes this header's dtstatus as well.
	 */
	public Date getDtstatus() {
		return dtstatus;
	}
	public String getEmit_bairro() {
		return emit_bairro;
	}
	public String getEmit_cep() {
		return emit_cep;
	}
	public String getEmit_cidade() {
		return emit_cidade;
	}
	public String getEmit_cnpj() {
		return emit_cnpj;
	}
	public String getEmit_codfilial() {
		return emit_codfilial;
	}
	public String getEmit_codmun() {
		return emit_codmun;
	}
	public String getEmit_coduf() {
		return emit_coduf;
	}
	public String getEmit_end() {
		return emit_end;
	}
	public String getEmit_fantasia() {
		return emit_fantasia;
	}
	public String getEmit_filial() {
		return emit_filial;
	}
	public String getEmit_fone() {
		return emit_fone;
	}
	public String getEmit_ie() {
		return emit_ie;
	}
	public String getEmit_num() {
		return emit_num;
	}
	public String getEmit_serie() {
		return emit_serie;
	}
	public String getEmit_uf() {
		return emit_uf;
	}
	public String getEnderent() {
		return enderent;
	}
	public String getEstadoent() {
		return estadoent;
	}
	public String getFretedespacho() {
		return fretedespacho;
	}
	/**
	 * This returns id_dtemi, which is not the field read by getIde_dtemi below.
	 */
	public Date getId_dtemi() {
		return id_dtemi;
	}
	public Long getId_pedido() {
		return id_pedido;
	}
	public String getIdcsrt() {
		return idcsrt;
	}
	public Long getIde_carga() {
		return ide_carga;
	}
	public String getIde_cfo() {
		return ide_cfo;
	}
	public String getIde_codcfo() {
		return ide_codcfo;
	}
	public Date getIde_dtemi() {
		return ide_dtemi;
	}
	public Long getIde_numnota() {
		return ide_numnota;
	}
	public String getIdlote() {
		return idlote;
	}
	public String getIeent() {
		return ieent;
	}
	public String getIndpres() {
		return indpres;
	}
	public String getMsgadicional() {
		return msgadicional;
	}
	public String getMsgnfe() {
		return msgnfe;
	}
	public String getNfe() {
		return nfe;
	}
	public String getNfeplaca() {
		return nfeplaca;
	}
	public String getNfeufplaca() {
		return nfeufplaca;
	}
	public String getNprotnfe() {
		return nprotnfe;
	}
	public Long getNumvenda() {
		return numvenda;
	}
	public String getObs2() {
		return obs2;
	}
	public String getObs3() {
		return obs3;
	}
	public String getObs4() {
		return obs4;
	}
	public String getObsvenda() {
		return obsvenda;
	}
	public String getOperacao() {
		return operacao;
	}
	public String getRecnfe() {
		return recnfe;
	}
	public String getStatus() {
		return status;
	}
	public String getSuframa() {
		// Returns an empty string when the field is null, so after setSuframa(null) the result is
		// "", and a caller cannot tell an unset value from an empty one.
		return suframa == null ? "" : suframa;
	}
	public String getT_cidade() {
		return t_cidade;
	}
	public String getT_cpfcnpj() {
		return t_cpfcnpj;
	}
	public String getT_endereco() {
		return t_endereco;
	}
	public String getT_estado() {
		return t_estado;
	}
	public String getT_fornecedor() {
		return t_fornecedor;
	}
	public String getT_ie() {
		return t_ie;
	}
	public String getTelent() {
		return telent;
	}
	public String getTipo() {
		return tipo;
	}
	public String getTipotributcli() {
		return tipotributcli;
	}
	public String getTipovenda() {
		return tipovenda;
	}
	public BigDecimal getTot_vlbaseicm() {
		return tot_vlbaseicm;
	}
	public BigDecimal getTot_vlbasest() {
		return tot_vlbasest;
	}
	public BigDecimal getTot_vlcofins() {
		return tot_vlcofins;
	}
	public BigDecimal getTot_vldescbrinde() {
		return tot_vldescbrinde;
	}
	public BigDecimal getTot_vldesconto() {
		return tot_vldesconto;
	}
	public BigDecimal getTot_vlfrete() {
		return tot_vlfrete;
	}
	public BigDecimal getTot_vlicm() {
		return tot_vlicm;
	}
	public BigDecimal getTot_vlipi() {
		return tot_vlipi;
	}
	public BigDecimal getTot_vloutrasdesp() {
		return tot_vloutrasdesp;
	}
	public BigDecimal getTot_vlpis() {
		return tot_vlpis;
	}
	public BigDecimal getTot_vlseguro() {
		return tot_vlseguro;
	}
	public BigDecimal getTot_vlst() {
		return tot_vlst;
	}
	public BigDecimal getTot_vltotal() {
		return tot_vltotal;
	}
	public String getUsainfresptec() {
		return usainfresptec;
	}
	public BigDecimal getVfcpufdest() {
		return vfcpufdest;
	}
	public BigDecimal getVicmsufdest() {
		return vicmsufdest;
	}
	public BigDecimal getVicmsufremet() {
		return vicmsufremet;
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
	/**
	 * Each setter stores its argument as given, with no null check, trimming or format check, and
	 * replaces any earlier value.
	 */
	public void setAntt(String antt) {
		this.antt = antt;
	}
	public void setBairroent(String bairroent) {
		this.bairroent = bairroent;
	}
	public void setCepent(String cepent) {
		this.cepent = cepent;
	}
	public void setChaverefcomp(String chaverefcomp) {
		this.chaverefcomp = chaverefcomp;
	}
	public void setCidadeent(String cidadeent) {
		this.cidadeent = cidadeent;
	}
	public void setClienteent(String clienteent) {
		this.clienteent = clienteent;
	}
	public void setCobr_ndupli(String cobr_ndupli) {
		this.cobr_ndupli = cobr_ndupli;
	}
	public void setCobr_valor(BigDecimal cobr_valor) {
		this.cobr_valor = cobr_valor;
	}
	public void setCobr_venc(String cobr_venc) {
		this.cobr_venc = cobr_venc;
	}
	public void setCobr_venc2(String cobr_venc2) {
		this.cobr_venc2 = cobr_venc2;
	}
	public void setCodcob(String codcob) {
		this.codcob = codcob;
	}
	public void setCodexpsistinterno(Long codexpsistinterno) {
		this.codexpsistinterno = codexpsistinterno;
	}
	public void setCodfilial(String codfilial) {
		this.codfilial = codfilial;
	}
	public void setCodpraca(Long codpraca) {
		this.codpraca = codpraca;
	}
	public void setCodseqnfe(Long codseqnfe) {
		this.codseqnfe = codseqnfe;
	}
	public void setCodvend(Long codvend) {
		this.codvend = codvend;
	}
	public void setConsumidorfinal(String consumidorfinal) {
		this.consumidorfinal = consumidorfinal;
	}
	public void setContribuinteicm(String contribuinteicm) {
		this.contribuinteicm = contribuinteicm;
	}
	public void setCpfcnpjent(String cpfcnpjent) {
		this.cpfcnpjent = cpfcnpjent;
	}
	public void setCrt(String crt) {
		this.crt = crt;
	}
	public void setCsrt(String csrt) {
		this.csrt = csrt;
	}
	public void setCstatnfe(String cstatnfe) {
		this.cstatnfe = cstatnfe;
	}
	public void setData_atual(String data_atual) {
		this.data_atual = data_atual;
	}
	public void setDescdesembaraco(String descdesembaraco) {
		this.descdesembaraco = descdesembaraco;
	}
	public void setDest_bairro(String dest_bairro) {
		this.dest_bairro = dest_bairro;
	}
	public void setDest_cep(String dest_cep) {
		this.dest_cep = dest_cep;
	}
	public void setDest_cidade(String dest_cidade) {
		this.dest_cidade = dest_cidade;
	}
	public void setDest_cli(String dest_cli) {
		this.dest_cli = dest_cli;
	}
	public void setDest_cliimport(String dest_cliimport) {
		this.dest_cliimport = dest_cliimport;
	}
	public void setDest_cnpj(String dest_cnpj) {
		this.dest_cnpj = dest_cnpj;
	}
	public void setDest_codcli(Long dest_codcli) {
		this.dest_codcli = dest_codcli;
	}
	public void setDest_codmun(String dest_codmun) {
		this.dest_codmun = dest_codmun;
	}
	public void setDest_codpais(String dest_codpais) {
		this.dest_codpais = dest_codpais;
	}
	public void setDest_coduf(String dest_coduf) {
		this.dest_coduf = dest_coduf;
	}
	public void setDest_complemento(String dest_complemento) {
		this.dest_complemento = dest_complemento;
	}
	public void setDest_descpais(String dest_descpais) {
		this.dest_descpais = dest_descpais;
	}
	public void setDest_email(String dest_email) {
		this.dest_email = dest_email;
	}
	public void setDest_email1(String dest_email1) {
		this.dest_email1 = dest_email1;
	}
	public void setDest_email2(String dest_email2) {
		this.dest_email2 = dest_email2;
	}
	public void setDest_email3(String dest_email3) {
		this.dest_email3 = dest_email3;
	}
	public void setDest_email4(String dest_email4) {
		this.dest_email4 = dest_email4;
	}
	public void setDest_end(String dest_end) {
		this.dest_end = dest_end;
	}
	public void setDest_fantasia(String dest_fantasia) {
		this.dest_fantasia = dest_fantasia;
	}
	public void setDest_fone(String dest_fone) {
		this.dest_fone = dest_fone;
	}
	public void setDest_ie(String dest_ie) {
		this.dest_ie = dest_ie;
	}
	public void setDest_obsentrega(String dest_obsentrega) {
		this.dest_obsentrega = dest_obsentrega;
	}
	public void setDest_uf(String dest_uf) {
		this.dest_uf = dest_uf;
	}
	public void setDtdesembaraco(Date dtdesembaraco) {
		this.dtdesembaraco = dtdesembaraco;
	}
	public void setDtregimport(Date dtregimport) {
		this.dtregimport = dtregimport;
	}
	/**
	 * The reference is stored directly. If a caller reuses one Date instance for several headers
	 * and then mutates it, every header holding it shows the new value.
	 */
	public void setDtstatus(Date dtstatus) {
		this.dtstatus = dtstatus;
	}
	public void setEmit_bairro(String emit_bairro) {
		this.emit_bairro = emit_bairro;
	}
	public void setEmit_cep(String emit_cep) {
		this.emit_cep = emit_cep;
	}
	public void setEmit_cidade(String emit_cidade) {
		this.emit_cidade = emit_cidade;
	}
	public void setEmit_cnpj(String emit_cnpj) {
		this.emit_cnpj = emit_cnpj;
	}
	public void setEmit_codfilial(String emit_codfilial) {
		this.emit_codfilial = emit_codfilial;
	}
	public void setEmit_codmun(String emit_codmun) {
		this.emit_codmun = emit_codmun;
	}
	public void setEmit_coduf(String emit_coduf) {
		this.emit_coduf = emit_coduf;
	}
	public void setEmit_complemento(String emit_complemento) {
		this.emit_complemento = emit_complemento;
	}
	public void setEmit_end(String emit_end) {
		this.emit_end = emit_end;
	}
	public void setEmit_fantasia(String emit_fantasia) {
		this.emit_fantasia = emit_fantasia;
	}
	public void setEmit_filial(String emit_filial) {
		this.emit_filial = emit_filial;
	}
	public void setEmit_fone(String emit_fone) {
		this.emit_fone = emit_fone;
	}
	public void setEmit_ie(String emit_ie) {
		this.emit_ie = emit_ie;
	}
	public void setEmit_num(String emit_num) {
		this.emit_num = emit_num;
	}
	public void setEmit_serie(String emit_serie) {
		this.emit_serie = emit_serie;
	}
	public void setEmit_uf(String emit_uf) {
		this.emit_uf = emit_uf;
	}
	public void setEnderent(String enderent) {
		this.enderent = enderent;
	}
	public void setEstadoent(String estadoent) {
		this.estadoent = estadoent;
	}
	public void setFretedespacho(String fretedespacho) {
		this.fretedespacho = fretedespacho;
	}
	public void setHora_atual(String hora_atual) {
		this.hora_atual = hora_atual;
	}
	/**
	 * Setting this field leaves ide_dtemi unchanged; the two Date fields are filled separately.
	 */
	public void setId_dtemi(Date id_dtemi) {
		this.id_dtemi = id_dtemi;
	}
	public void setId_pedido(Long id_pedido) {
		this.id_pedido = id_pedido;
	}
	public void setIdcsrt(String idcsrt) {
		this.idcsrt = idcsrt;
	}
	public void setIde_carga(Long ide_carga) {
		this.ide_carga = ide_carga;
	}
	public void setIde_cfo(String ide_cfo) {
		this.ide_cfo = ide_cfo;
	}
	public void setIde_codcfo(String ide_codcfo) {
		this.ide_codcfo = ide_codcfo;
	}
	/**
	 * Keeps the given instance: NfeUtil compares getIde_dtemi().toString() with COBR_VENC
	 * (yyyy-MM-dd), which holds for the java.sql.Date that rs.getDate returns.
	 */
	public void setIde_dtemi(Date ide_dtemi) {
		this.ide_dtemi = ide_dtemi;
	}
	public void setIde_dtsaida(Date ide_dtsaida) {
		this.ide_dtsaida = ide_dtsaida;
	}
	public void setIde_hsaida(String ide_hsaida) {
		this.ide_hsaida = ide_hsaida;
	}
	public void setIde_numnota(Long ide_numnota) {
		this.ide_numnota = ide_numnota;
	}
	public void setIde_xjust(String ide_xjust) {
		this.ide_xjust = ide_xjust;
	}
	public void setIdlote(String idlote) {
		this.idlote = idlote;
	}
	public void setIeent(String ieent) {
		this.ieent = ieent;
	}
	public void setImpressa(String impressa) {
		this.impressa = impressa;
	}
	public void setIndpres(String indpres) {
		this.indpres = indpres;
	}
	public void setIsentoicm(String isentoicm) {
		this.isentoicm = isentoicm;
	}
	public void setIsentopiscofins(String isentopiscofins) {
		this.isentopiscofins = isentopiscofins;
	}
	public void setIsentotxboleto(String isentotxboleto) {
		this.isentotxboleto = isentotxboleto;
	}
	public void setMarca(String marca) {
		this.marca = marca;
	}
	public void setMsgadicional(String msgadicional) {
		this.msgadicional = msgadicional;
	}
	public void setMsgnfe(String msgnfe) {
		this.msgnfe = msgnfe;
	}
	public void setNfe(String nfe) {
		this.nfe = nfe;
	}
	public void setNfeadic(Long nfeadic) {
		this.nfeadic = nfeadic;
	}
	public void setNfeespvol(String nfeespvol) {
		this.nfeespvol = nfeespvol;
	}
	public void setNfefabric(String nfefabric) {
		this.nfefabric = nfefabric;
	}
	public void setNfelocembarq(String nfelocembarq) {
		this.nfelocembarq = nfelocembarq;
	}
	public void setNfemarcavol(String nfemarcavol) {
		this.nfemarcavol = nfemarcavol;
	}
	public void setNfeobs(String nfeobs) {
		this.nfeobs = nfeobs;
	}
	public void setNfeplaca(String nfeplaca) {
		this.nfeplaca = nfeplaca;
	}
	public void setNfeqtdevol(String nfeqtdevol) {
		this.nfeqtdevol = nfeqtdevol;
	}
	public void setNfeseq(Long nfeseq) {
		this.nfeseq = nfeseq;
	}
	public void setNfeufembarq(String nfeufembarq) {
		this.nfeufembarq = nfeufembarq;
	}
	public void setNfeufplaca(String nfeufplaca) {
		this.nfeufplaca = nfeufplaca;
	}
	public void setNfgarantia(String nfgarantia) {
		this.nfgarantia = nfgarantia;
	}
	public void setNforigem(String nforigem) {
		this.nforigem = nforigem;
	}
	public void setNprotnfe(String nprotnfe) {
		this.nprotnfe = nprotnfe;
	}
	public void setNumdocimport(String numdocimport) {
		this.numdocimport = numdocimport;
	}
	public void setNumpedrca(Long numpedrca) {
		this.numpedrca = numpedrca;
	}
	public void setNumvenda(Long numvenda) {
		this.numvenda = numvenda;
	}
	public void setObs2(String obs2) {
		this.obs2 = obs2;
	}
	public void setObs3(String obs3) {
		this.obs3 = obs3;
	}
	public void setObs4(String obs4) {
		this.obs4 = obs4;
	}
	public void setObsvenda(String obsvenda) {
		this.obsvenda = obsvenda;
	}
	public void setOperacao(String operacao) {
		this.operacao = operacao;
	}
	public void setPlaca(String placa) {
		this.placa = placa;
	}
	public void setRecnfe(String recnfe) {
		this.recnfe = recnfe;
	}
	public void setSerie(String serie) {
		this.serie = serie;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Null is accepted and stored; the getter maps it to an empty string on the way out.
	 */
	public void setSuframa(String suframa) {
		this.suframa = suframa;
	}
	public void setT_bairro(String t_bairro) {
		this.t_bairro = t_bairro;
	}
	public void setT_cidade(String t_cidade) {
		this.t_cidade = t_cidade;
	}
	public void setT_codfornec(Long t_codfornec) {
		this.t_codfornec = t_codfornec;
	}
	public void setT_codfornectransp(Long t_codfornectransp) {
		this.t_codfornectransp = t_codfornectransp;
	}
	public void setT_cpfcnpj(String t_cpfcnpj) {
		this.t_cpfcnpj = t_cpfcnpj;
	}
	public void setT_endereco(String t_endereco) {
		this.t_endereco = t_endereco;
	}
	public void setT_estado(String t_estado) {
		this.t_estado = t_estado;
	}
	public void setT_fornecedor(String t_fornecedor) {
		this.t_fornecedor = t_fornecedor;
	}
	public void setT_ie(String t_ie) {
		this.t_ie = t_ie;
	}
	public void setT_tipo(String t_tipo) {
		this.t_tipo = t_tipo;
	}
	public void setTelefone(String telefone) {
		this.telefone = telefone;
	}
	public void setTelefone2(String telefone2) {
		this.telefone2 = telefone2;
	}
	public void setTelent(String telent) {
		this.telent = telent;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	public void setTipotributcli(String tipotributcli) {
		this.tipotributcli = tipotributcli;
	}
	public void setTipovenda(String tipovenda) {
		this.tipovenda = tipovenda;
	}
	public void setTot_vlbasecofins(BigDecimal tot_vlbasecofins) {
		this.tot_vlbasecofins = tot_vlbasecofins;
	}
	public void setTot_vlbaseicm(BigDecimal tot_vlbaseicm) {
		this.tot_vlbaseicm = tot_vlbaseicm;
	}
	public void setTot_vlbasepis(BigDecimal tot_vlbasepis) {
		this.tot_vlbasepis = tot_vlbasepis;
	}
	public void setTot_vlbasest(BigDecimal tot_vlbasest) {
		this.tot_vlbasest = tot_vlbasest;
	}
	public void setTot_vlcofins(BigDecimal tot_vlcofins) {
		this.tot_vlcofins = tot_vlcofins;
	}
	public void setTot_vldescbrinde(BigDecimal tot_vldescbrinde) {
		this.tot_vldescbrinde = tot_vldescbrinde;
	}
	public void setTot_vldesconto(BigDecimal tot_vldesconto) {
		this.tot_vldesconto = tot_vldesconto;
	}
	public void setTot_vlfrete(BigDecimal tot_vlfrete) {
		this.tot_vlfrete = tot_vlfrete;
	}
	public void setTot_vlicm(BigDecimal tot_vlicm) {
		this.tot_vlicm = tot_vlicm;
	}
	public void setTot_vlipi(BigDecimal tot_vlipi) {
		this.tot_vlipi = tot_vlipi;
	}
	public void setTot_vloutrasdesp(BigDecimal tot_vloutrasdesp) {
		this.tot_vloutrasdesp = tot_vloutrasdesp;
	}
	public void setTot_vlpis(BigDecimal tot_vlpis) {
		this.tot_vlpis = tot_vlpis;
	}
	public void setTot_vlseguro(BigDecimal tot_vlseguro) {
		this.tot_vlseguro = tot_vlseguro;
	}
	public void setTot_vlst(BigDecimal tot_vlst) {
		this.tot_vlst = tot_vlst;
	}
	public void setTot_vltabela(BigDecimal tot_vltabela) {
		this.tot_vltabela = tot_vltabela;
	}
	/**
	 * The total is not checked against the sum of the other tot_ amounts or the item rows, so
	 * keeping them consistent is up to the caller.
	 */
	public void setTot_vltotal(BigDecimal tot_vltotal) {
		this.tot_vltotal = tot_vltotal;
	}
	/**
	 * Whole numbers only, since the field is a Long; a fractional weight must be rounded or
	 * truncated before it is passed in.
	 */
	public void setTotpeso(Long totpeso) {
		this.totpeso = totpeso;
	}
	public void setTotpesoliq(Long totpesoliq) {
		this.totpesoliq = totpesoliq;
	}
	public void setTpemissao(String tpemissao) {
		this.tpemissao = tpemissao;
	}
	public void setTransp_frete(String transp_frete) {
		this.transp_frete = transp_frete;
	}
	public void setTransp_qtvol(Long transp_qtvol) {
		this.transp_qtvol = transp_qtvol;
	}
	public void setUfdesembaraco(String ufdesembaraco) {
		this.ufdesembaraco = ufdesembaraco;
	}
	public void setUfplacatransp(String ufplacatransp) {
		this.ufplacatransp = ufplacatransp;
	}
	public void setUsainfresptec(String usainfresptec) {
		this.usainfresptec = usainfresptec;
	}
	public void setVfcpufdest(BigDecimal vfcpufdest) {
		this.vfcpufdest = vfcpufdest;
	}
	public void setVicmsufdest(BigDecimal vicmsufdest) {
		this.vicmsufdest = vicmsufdest;
	}
	public void setVicmsufremet(BigDecimal vicmsufremet) {
		this.vicmsufremet = vicmsufremet;
	}
	public void setVlbaseicmgarantia(BigDecimal vlbaseicmgarantia) {
		this.vlbaseicmgarantia = vlbaseicmgarantia;
	}
	public void setVlbaseipigarantia(BigDecimal vlbaseipigarantia) {
		this.vlbaseipigarantia = vlbaseipigarantia;
	}
	public void setVlbasestgarantia(BigDecimal vlbasestgarantia) {
		this.vlbasestgarantia = vlbasestgarantia;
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
	public void setVlicmgarantia(BigDecimal vlicmgarantia) {
		this.vlicmgarantia = vlicmgarantia;
	}
	public void setVlipigarantia(BigDecimal vlipigarantia) {
		this.vlipigarantia = vlipigarantia;
	}
	/**
	 * This setter writes the last of the setter-only garantia fields; its value is carried only
	 * through serialization, since no getter reads it.
	 */
	public void setVlstgarantia(BigDecimal vlstgarantia) {
		this.vlstgarantia = vlstgarantia;
	}
}
