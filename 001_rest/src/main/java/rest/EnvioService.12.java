package rest;

import classes.Filial;
import classes.MovimentacaoDanfe;
import classes.Parametro;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import org.hibernate.Session;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.springframework.stereotype.Repository;

@Repository
public class EnvioService {

	@PersistenceContext
	private EntityManager entityManager;
	
	/*
	 * Builds the danfe movement query, runs it over a raw JDBC connection and
	 * maps each row onto a MovimentacaoDanfe.
	 */
	public List<MovimentacaoDanfe> listarDanfe(String codfilial, Integer numnota, Long numped, String dtini,
			Integer codcli, Filial filial, Parametro parametro) throws SQLException {
		List<MovimentacaoDanfe> list = new ArrayList<MovimentacaoDanfe>();

		Session hibernateSession = (Session) this.entityManager.unwrap(Session.class);

		// The connection comes from the session factory's connection provider, not from the
		// session itself. This method therefore owns it, and the finally block must release it.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();

		// Kept null until created, so the finally block can run even if prepare or execute fails
		// part way.
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT \n");
			sql.append("  -- MOVIMENTACAO \n");
			// Sale number and branch are joined with no separator. For example, sale 1234 at
			// branch '1' gives '12341'.
			sql.append("  MOVIMENTACAO.NUMVENDA||MOVIMENTACAO.CODFILIAL AS NUMVENDA_ID, \n");
			sql.append("  MOVIMENTACAO.NUMVENDA, NFSAID.NUMNOTA, \n");
			// NVL turns missing numbers into 0, so the matching getBigDecimal calls see 0, not
			// null.
			sql.append("  NVL(MOVIMENTACAO.CODPROD,0) AS CODPROD, \n");
			sql.append("  NVL(MOVIMENTACAO.QTORIG,0) AS QTORIG, NVL(MOVIMENTACAO.QTCONT,0) AS QTCONT, \n");
			sql.append("  (NVL(MOVIMENTACAO.PUNITORIG,0) ) AS PUNITORIG, \n");
			sql.append("  (NVL(MOVIMENTACAO.PUNITCONT,0) ) AS PUNITCONT, \n");
			sql.append("  (NVL(MOVIMENTACAO.ST,0) ) AS ST, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLIPI,0) ) AS VLIPIITEM, \n");
			// FCP values are rounded to six decimal places before they reach the mapping.
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLFCP,0),6)AS VLFCP, ROUND(NVL(MOVIMENTACAO.PERFCP,0),6) AS PERFCP, ROUND(NVL(MOVIMENTACAO.VLBASEFCPST,0),6) AS VLBASEFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCP,0),6) AS VLBASEFCP, ROUND(NVL(MOVIMENTACAO.PERFCPST,0),6) AS PERFCPST, ROUND(NVL(MOVIMENTACAO.VLFCPST,0),6) AS VLFCPST, \n");
			sql.append(
					"ROUND(NVL(MOVIMENTACAO.VLBASEFCPSTRET,0),6) AS VLBASEFCPSTRET, ROUND(NVL(MOVIMENTACAO.PSTRET,0),6) AS PSTRET, ROUND(NVL(MOVIMENTACAO.VLFCPSTRET,0),6) AS VLFCPSTRET, \n");
			sql.append("ROUND(NVL(MOVIMENTACAO.PERFCPSTRET,0),6) AS PERFCPSTRET, \n");
			sql.append(
					"  MOVIMENTACAO.SEQ, MOVIMENTACAO.CODFILIAL, MOVIMENTACAO.QTPCA, \n");
			sql.append("  NVL(MOVIMENTACAO.PERIPI,0) AS PERIPI,   \n");
			// The ICMS rate is printed only when the branch flag is 'S'; otherwise it is 0.
			sql.append("  DECODE(FILIAL.DESTACAICMSDANFE,'S',MOVIMENTACAO.PERICM,0) AS PERICM_ITEM,   \n");

			// Item ICMS base is the unit base times the counted quantity. For example, 10.50 × 3 =
			// 31.50. It is shown only when the branch prints ICMS or the sale type is DF;
			// otherwise it is 0.
			sql.append(
					"DECODE(FILIAL.DESTACAICMSDANFE,'S',(NVL(MOVIMENTACAO.VLBASEICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),(DECODE(NFSAID.TIPOVENDA,'DF',(NVL(MOVIMENTACAO.VLBASEICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),0))) AS VLBASEICM_ITEM, \n");

			sql.append(
					"  DECODE(FILIAL.DESTACAICMSDANFE,'S',(NVL(MOVIMENTACAO.VLICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),(DECODE(NFSAID.TIPOVENDA,'DF',(NVL(MOVIMENTACAO.VLICM,0)*NVL(MOVIMENTACAO.QTCONT,0)),0))) AS VLICM_ITEM, \n");
			// Per-unit tax values times the counted quantity give line totals. NVL keeps a missing
			// value at 0 instead of nulling the product.
			sql.append("  (NVL(MOVIMENTACAO.VLBASEST,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEST_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.ST,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLST_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASEIPI,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEIPI_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLIPI,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLIPI_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASEPIS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASEPIS_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLPIS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLPIS_ITEM, \n");
			sql.append(
					"  (NVL(MOVIMENTACAO.VLBASECOFINS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLBASECOFINS_ITEM, \n");
			sql.append("  (NVL(MOVIMENTACAO.VLCOFINS,0)*NVL(MOVIMENTACAO.QTCONT,0)) AS VLCOFINS_ITEM, \n");
			sql.append(
					"  MOVIMENTACAO.VLOUTRAS AS VLOUTRAS_ITEM, MOVIMENTACAO.VLISENTO AS VLISENTO_ITEM, \n");
			sql.append("  MOVIMENTACAO.OPERACAO, \n");
			sql.append(
					"  MOVIMENTACAO.CODFISCALITEM, NVL(MOVIMENTACAO.PERCOFINS,0) AS PERCOFINS, NVL(MOVIMENTACAO.PERPIS,0) AS PERPIS, \n");
			sql.append(
					"  NVL(MOVIMENTACAO.NUMLOTE,1) AS NUMLOTE , TO_CHAR((MOVIMENTACAO.DTFAB), 'DD-MM-YYYY') AS DTFAB, TO_CHAR((MOVIMENTACAO.DTVENC), 'DD-MM-YYYY') AS DTVENC, \n");
			
			//Verifica o tipo tributacao e o ramo de atividade da Empresa
			if (!filial.getTipotribut().equals("3")) {
				if (filial.getTipotribut().equals("1") && filial.getRamoatividadeemp().intValue() == 3) {
					sql.append(" (CAST(TRIBUTACAO.CSOSNSIMPNAC_IND AS VARCHAR(5))) AS SITTRIBUT, \n");
				} else {
					// These two appends form one DECODE and must stay together. Clients of tax
					// type 2 take CSOSNSIMPNAC, then CSOSNNAC, then the product CSOSN. All other
					// clients skip the first step.
					sql.append(
							" DECODE(CLIENTE.TIPOTRIBUT,2,DECODE(NVL(TRIBUTACAO.CSOSNSIMPNAC,0),0,DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,CAST(PRODUTO.CSOSN AS VARCHAR(5)),TRIBUTACAO.CSOSNNAC),TRIBUTACAO.CSOSNSIMPNAC),  \n");
					sql.append(" DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,CAST(PRODUTO.CSOSN AS VARCHAR(5)),TRIBUTACAO.CSOSNNAC)) AS SITTRIBUT,  \n");
				}
			} else {
				// Oracle treats '' as NULL, so a null or single-space SITTRIBUT both come out as
				// '00'.
				sql.append(
						"  DECODE(NVL(MOVIMENTACAO.SITTRIBUT, ' '), ' ','00', MOVIMENTACAO.SITTRIBUT) AS SITTRIBUT, \n");
			}
			sql.append(
					"NVL(CLIENTE.CONSUMIDORFINAL,'N') AS CONSUMIDORFINAL, CLIENTE.CONTRIBUINTEICM, NFSAID.VFCPUFDEST, NFSAID.VICMSUFDEST, NFSAID.VICMSUFREMET, \n");

			sql.append("  -- PRODUTO \n");
			sql.append(
					"  DECODE(NVL(PARAMETRO.IMPNUMLOTENFE,'N'),'S',MOVIMENTACAO.NUMLOTE,'') AS NUMLOTE, (PRODUTO.OBS) AS OBSPROD, \n");
			sql.append(
					"  DECODE(NVL(MOVIMENTACAO.DESCALT,' '),' ',PRODUTO.DESCRICAO,MOVIMENTACAO.DESCALT) AS DESCRICAO, \n");
			sql.append("  DECODE(NVL('N','N'),'S',DECODE(NVL(MOVIMENTACAO.OBSADIC,' '),' ',PRODUTO.OBSERVACAO,");
			sql.append("MOVIMENTACAO.OBSADIC)) AS OBSADIC, \n");
			sql.append(
					"  NVL(PRODUTO.TIPOPRODIMP,'NAC') AS TIPOPRODIMP, NVL(PRODUTO.ACEITAVENDAFRAC,'N') AS ACEITAVENDAFRAC, \n");
			// In Oracle '' is NULL, and DECODE matches NULL to NULL. So a missing original unit or
			// package falls back to the product's own.
			sql.append(
					"DECODE(MOVIMENTACAO.UNORIG, '', PRODUTO.UNIDADE, MOVIMENTACAO.UNORIG) AS UNIDADE, DECODE(MOVIMENTACAO.EMBALAGEMORIG, '', PRODUTO.EMBALAGEM, MOVIMENTACAO.EMBALAGEMORIG) AS EMBALAGEM, \n");
			// Falls back to COD_NCM only when CLAFISCAL is null.
			sql.append("PRODUTO.CODFAB, PRODUTO.QTUNIT, DECODE(PRODUTO.CLAFISCAL,NULL,PRODUTO.COD_NCM,");
			sql.append("PRODUTO.CLAFISCAL) AS CLAFISCAL, \n");
			sql.append(
					"PRODUTO.CODBARRA, DECODE(MOVIMENTACAO.EMBALAGEMORIG, '', PRODUTO.EMBALAGEM, MOVIMENTACAO.EMBALAGEMORIG) AS EMBALAGEM, \n");

			sql.append("  -- TRIBUTACAO \n");
			sql.append(
					"  TRIBUTACAO.IVA, TRIBUTACAO.ALIQICMS1, TRIBUTACAO.ALIQICMS2, TRIBUTACAO.PERBASERED, TRIBUTACAO.CODTRIBUT, \n");

			sql.append("  -- NFSAID \n");
			sql.append(
					"  NFSAID.CODCLI, NFSAID.DTEMISSAO, NFSAID.DTSAIDA, NFSAID.NUMCAR, NFSAID.NUMPED , NVL(NFSAID.VLFCP,0) AS NFSAIDVLFCP, NVL(NFSAID.VLFCPST,0) AS NFSAIDVLFCPST, \n");
			sql.append(
					"  NFSAID.FRETEDESPACHO, NFSAID.CODVEND, NFSAID.CODCOB, NFSAID.CODFORNECTRANSP, NVL(NFSAID.VLFCPSTRET,0) AS NFSAIDVLFCPSTRET, \n");
			sql.append(
					"  NFSAID.TIPO, NFSAID.TOTPESO, NFSAID.TOTVOLUME, NFSAID.TOTPESOLIQ,NFSAID.NFECHAVECONT,TO_CHAR(NFSAID.DTSAIDA,'HH24:MI:SS') AS HSAIDA, \n");
			sql.append("  NFSAID.VLTABELA, NFSAID.VLFRETE AS VLFRETE, NFSAID.VLOUTRASDESP AS VLOUTRASDESP, ");
			sql.append("NFSAID.VLDESCBRINDE, \n");
			// When the order was merged into another order, the sale type comes from the note of
			// that order with the same emission date and type. Otherwise it comes from this note.
			sql.append(
					"   DECODE(NVL(CABPED.NUMPEDMESCLAR,0),0,NFSAID.TIPOVENDA,  \n");
			// Scalar subquery: it must yield at most one row, or Oracle raises an error for the
			// whole query. The inner NFSAID refers to the subquery's own table, not the outer
			// note.
			sql.append(
					"   (SELECT NFSAID.TIPOVENDA FROM NFSAID, CABPED C WHERE C.NUMPED = CABPED.NUMPEDMESCLAR AND C.NUMPED = NFSAID.NUMPED AND NFSAID.DTEMISSAO = CABPED.DTEMISSAO AND NFSAID.TIPO = CABPED.TIPO) ) AS TIPOVENDA, NVL(NFSAID.INDPRES,'1') AS INDPRES,  \n");
			
			sql.append("   NFSAID.VLTOTCONT, \n");
			sql.append("  NFSAID.VLDESCONTO AS VLDESCONTO, \n");
			sql.append("  NFSAID.VLSEGURO AS VLSEGURO, \n");
			sql.append("  NFSAID.VLBASEICM, NFSAID.VLICM, \n");
			sql.append("  NFSAID.VLBASEST, NFSAID.VLST, \n");
			sql.append("  NFSAID.VLBASEIPI, NFSAID.VLIPI, \n");
			sql.append("  NFSAID.VLBASEPIS, NFSAID.VLPIS, \n");
			sql.append("  NFSAID.VLBASECOFINS, NFSAID.VLCOFINS, \n");
			sql.append("  NFSAID.VLISENTO, NFSAID.VLOUTRAS, NFSAID.VLDESCIMPOSTO, \n");
			sql.append(" \n");
			// Product subtotal backs charges out of the note total. For example, total 1000 +
			// discount 50 - freight 30 - IPI 20 gives 1000. VLTOTCONT has no NVL, so a null total
			// makes the subtotal null.
			sql.append("  ( NFSAID.VLTOTCONT \n");
			sql.append("    +NVL(NFSAID.VLDESCONTO,0) \n");
			sql.append("    +NVL(NFSAID.VLDESCBRINDE,0) \n");
			sql.append("    -NVL(NFSAID.VLFRETE,0) \n");
			sql.append("    -NVL(NFSAID.VLOUTRASDESP,0) \n");
			sql.append("    -NVL(NFSAID.VLSEGURO,0) \n");
			sql.append("    -NVL(NFSAID.VLIPI,0) \n");
			sql.append("    -NVL(NFSAID.VLST,0) ) AS SUBTOTALPROD, \n");
			sql.append(" \n");
			sql.append("  NFSAID.STATUS, NFSAID.IMPRESSA, NFSAID.DTNFE,  \n");
			// Splits NFE into eleven blocks of four characters, positions 1 to 44, separated by
			// spaces. A shorter value leaves empty blocks, since SUBSTR past the end is NULL and
			// || treats NULL as empty.
			sql.append("  NFSAID.NFE, SUBSTR(NFSAID.NFE,1,4) || ' ' || SUBSTR(NFSAID.NFE,5,4) || ' ' || SUBSTR(NFSAID.NFE,9,4) || ' ' || SUBSTR(NFSAID.NFE,13,4) ");
			sql.append(" \n");
			sql.append("  || ' ' || SUBSTR(NFSAID.NFE,17,4) || ' ' || SUBSTR(NFSAID.NFE,21,4) || ' ' || SUBSTR(NFSAID.NFE,25,4) || ' ' || SUBSTR(NFSAID.NFE,29,4) ");
			sql.append(" \n");
			sql.append("  || ' ' || SUBSTR(NFSAID.NFE,33,4) || ' ' || SUBSTR(NFSAID.NFE,37,4) || ' ' || SUBSTR(NFSAID.NFE,41,4) AS NFE_MOD,  \n");
			sql.append("  NFSAID.MSGNFE, NVL(NFSAID.CSTATNFE,'00') AS CSTATNFE, \n");
			sql.append("  NFSAID.RECNFE, NFSAID.NPROTNFE,NFSAID.DTSTATUS,NFSAID.IDLOTE, NFSAID.NFEQTDEVOL, NFSAID.NFEESPVOL, \n");
			sql.append("  NFSAID.NFEMARCAVOL, NFSAID.NFEOBS, NFSAID.NFEPLACA, NFSAID.NFEUFPLACA, NFSAID.NFETPEMIS, \n");
			sql.append(" \n");

			sql.append("  -- CLIENTE \n");
			// Recipient fields prefer the client's main data. When that is null or blank, they
			// fall back to the delivery fields, or to the order for name, CNPJ, city code and IE.
			sql.append(
					"  DECODE(NVL(CLIENTE.ENDERECO, ' '),' ',CLIENTE.ENDERENT,CLIENTE.ENDERECO) AS DEST_END, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.BAIRRO, ' '),' ',CLIENTE.BAIRROENT,CLIENTE.BAIRRO) AS DEST_BAIRRO, \n");
			sql.append("  DECODE(NVL(CLIENTE.CLIENTE, ' '),' ',CABPED.CLIENTE,");
			sql.append("CLIENTE.CLIENTE) AS DEST_CLI, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.CPFCNPJ, ' '),' ',CABPED.CPFCNPJ,CLIENTE.CPFCNPJ) AS DEST_CNPJ, \n");
			sql.append("  DECODE(NVL(CLIENTE.CEP, ' '),' ',CLIENTE.CEPENT,CLIENTE.CEP) AS DEST_CEP, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.ESTADO, ' '),' ',CLIENTE.ESTADOENT,CLIENTE.ESTADO) AS DEST_UF, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.CIDADE, ' '),' ',CLIENTE.CIDADEENT,CLIENTE.CIDADE) AS DEST_CIDADE, \n");
			sql.append("  DECODE(NVL(CLIENTE.CODMUNICIPIO,0),0,CABPED.CODMUNICIPIO,");
			sql.append("CLIENTE.CODMUNICIPIO) AS DEST_CODMUN, \n");
			sql.append("  DECODE(NVL(CLIENTE.IE, ' '),' ',CABPED.IEENT,CLIENTE.IE) AS DEST_IE, \n");
			sql.append(
					"  DECODE(NVL(CLIENTE.TELEFONE, ' '),' ',CLIENTE.TELENT,CLIENTE.TELEFONE) AS DEST_FONE, \n");
			// The six order notes are joined with spaces. Null parts count as empty, so gaps leave
			// only the separators.
			sql.append(
					"  CABPED.OBSENTREGA1||' '||CABPED.OBSENTREGA2||' '||CABPED.OBSENTREGA3||' '||CABPED.OBSENTREGA4||' '||CABPED.OBSENTREGA5||' '||CABPED.OBSENTREGA6 AS DEST_OBSENTREGA, \n");
			sql.append("  CLIENTE.ISENTOTXBOLETO,CLIENTE.SUFRAMA, \n");
			sql.append("  CLIENTE.CODCLI AS DEST_CODCLI, \n");
			sql.append("  CLIENTE.COMPLEMENTO AS DEST_COMPLEMENTO,  \n");
			sql.append("  CLIENTE.FANTASIA AS DEST_FANTASIA, \n");
			sql.append("  CLIENTE.HORARECEB, CLIENTE.MINUTORECEB, CLIENTE.HORARECEBFIM, CLIENTE.MINUTORECEBFIM, \n");
			sql.append(" \n");

			sql.append("  -- FILIAL \n");
			sql.append(
					"  FILIAL.CPFCNPJ AS EMIT_CNPJ, FILIAL.FILIAL AS EMIT_FILIAL, FILIAL.ENDERECO AS EMIT_END, ");
			sql.append("FILIAL.SERIE AS EMIT_SERIE, \n");
			sql.append(
					"  FILIAL.NUMERO AS EMIT_NUM, FILIAL.BAIRRO AS EMIT_BAIRRO, FILIAL.CIDADE AS EMIT_CIDADE, ");
			sql.append("FILIAL.ESTADO AS EMIT_UF, \n");
			sql.append("  FILIAL.CEP AS EMIT_CEP, FILIAL.TELEFONE AS EMIT_FONE, FILIAL.CODFILIAL AS EMIT_CODFILIAL, FILIAL.IE AS EMIT_IE, \n");
			sql.append("  FILIAL.COMPLEMENTO AS EMIT_COMPLEMENTO,FILIAL.CODSEQNFE, FILIAL.CODMUNICIPIO AS EMIT_CODMUN, \n");
			sql.append("  FILIAL.CODESTADO AS EMIT_CODUF, FILIAL.NOMEFANTASIA AS EMIT_FANTASIA, FILIAL.SITE AS EMIT_SITE, \n");
			sql.append("  FILIAL.MSGLOGODANFE AS EMIT_MSGLOGODANFE, \n");

			sql.append(" \n");
			sql.append("  -- PEDIDO X CLIENTE \n");
			// The reverse of the recipient block: the order's delivery data wins, and the client
			// record fills the gaps.
			sql.append("  DECODE(NVL(CABPED.ENDERENT, ' '),' ',CLIENTE.ENDERENT,CABPED.ENDERENT) AS ENDERENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.BAIRROENT, ' '),' ',CLIENTE.BAIRROENT,CABPED.BAIRROENT) AS BAIRROENT, \n");
			sql.append("  DECODE(NVL(CABPED.CIDADEENT, ' '),' ',CLIENTE.CIDADEENT,");
			sql.append("CABPED.CIDADEENT) AS CIDADEENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.ESTADOENT, ' '),' ',CLIENTE.ESTADOENT,CABPED.ESTADOENT) AS ESTADOENT, \n");
			sql.append("  DECODE(NVL(CABPED.CEPENT, ' '),' ',CLIENTE.CEPENT,CABPED.CEPENT) AS CEPENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS CLIENTEENT, \n");
			sql.append(
					"  DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS CPFCNPJENT, \n");
			sql.append("  DECODE(NVL(CABPED.TELENT, ' '),' ',CLIENTE.TELENT,CABPED.TELENT) AS TELENT, \n");
			sql.append("  DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS IEENT, \n");
			sql.append("  CABPED.OBS, CABPED.OBS2, \n");
			sql.append(" \n");

			sql.append("  -- CFO \n");
			sql.append("  CFO.DESCCFO AS IDE_CFO, CFO.CODFISCAL AS IDE_CODCFO, \n");
			sql.append(" \n");
			
			sql.append("  -- VENDEDOR \n");
			sql.append(
					"  VENDEDOR.NOME AS NOMERCA, VENDEDOR.TELEFONE AS TELRCA, VENDEDOR.TELEFONE2 AS TELRCA2, \n");
			sql.append(" \n");

			sql.append("  -- TRANSPORTADORA \n");
			sql.append(
					"  NVL(FORNECEDOR.CODFORNEC,0) AS T_CODFORNEC, FORNECEDOR.FORNECEDOR AS T_FORNECEDOR, \n");
			sql.append("  FORNECEDOR.CPFCNPJ AS T_CPFCNPJ, FORNECEDOR.ENDERECO AS T_ENDERECO, FORNECEDOR.CIDADE AS T_CIDADE,FORNECEDOR.BAIRRO AS T_BAIRRO, \n");
			sql.append("  FORNECEDOR.ESTADO AS T_ESTADO, FORNECEDOR.IE AS T_IE, FORNECEDOR.TIPO AS T_TIPO, \n");

			sql.append(" \n");
			
			sql.append("  -- CARREGAMENTO \n");
			sql.append("  CARREGAMENTO.CODVEICULO, CARREGAMENTO.CODROTAPRINC, \n");
			sql.append(
					"  (SELECT DESCRICAO FROM ROTA WHERE CODROTA = CARREGAMENTO.CODROTAPRINC) AS ROTA, \n");
			sql.append(" \n");
			
			sql.append("  -- VEICULO X NFSAID \n");
			// The load's vehicle plate wins, and the plate typed on the note is used only when
			// there is none.
			sql.append(
					"  NVL(VEICULO.PLACA, NFSAID.NFEPLACA) AS PLACA, VEICULO.MARCA, \n");
			sql.append("  NVL(VEICULO.UFPLACATRANSP, NFSAID.NFEUFPLACA) AS UFPLACATRANSP, \n");
			sql.append(
					"  CABPED.NUMPEDORIG, CLIENTE.ISENTOPISCOFINS, CLIENTE.ISENTOICM, \n");
			sql.append("  MOTORISTA.NOME, NVL(NFSAID.ANTT,0) AS ANTT, NVL(MOVIMENTACAO.PUNITCONT,0) AS PVENDA, \n");
			sql.append("  NVL(MOVIMENTACAO.PERDESC,0) AS PERDESC, \n");
			sql.append("DECODE(NVL(TRIBUTACAO.CSOSNNAC,0),0,PRODUTO.CSOSN,TRIBUTACAO.CSOSNNAC) AS CSOSN, \n");
			sql.append("NVL(CLIENTE.TIPOTRIBUT,'3') AS TIPOTRIBUTCLI, \n");
			
			// The extra message depends on note type: 10 and 13 use the branch transfer text, 50
			// and 51 the depot text. Any other type gets '' (NULL in Oracle).
			sql.append("DECODE(NFSAID.TIPO, 10, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), /*Transferencia entre filiais*/ \n");
			sql.append("                    13, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), /*Transferencia entre filiais*/ \n");
			sql.append("                    50, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), /*Transferencia entre depositos - remessa*/ \n");
			sql.append("                    51, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), /*Transferencia entre depositos - retorno*/ \n");
			sql.append("                    '') AS MSGADICIONAL, NVL(MOVIMENTACAO.USAFATORMASTER,'N') AS USAFATORMASTER,  \n");
			
			// PUNITDIF1 subtracts exact products. PUNITDIF2 rounds each product to two places
			// first. With PUNITORIG 3.333, QTORIG 3, ST 0.125 and QTCONT 3, DIF1 is 9.999 - 0.375
			// = 9.624 and DIF2 is 10.00 - 0.38 = 9.62. Neither uses NVL, so any null factor yields
			// null.
			sql.append(" ((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG)-(MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT)) AS PUNITDIF1, \n");
			sql.append("  ROUND((MOVIMENTACAO.PUNITORIG*MOVIMENTACAO.QTORIG),2)- ROUND((MOVIMENTACAO.ST*MOVIMENTACAO.QTCONT),2) AS  PUNITDIF2,  \n");
			sql.append(" TO_CHAR(NFSAID.DTEMISSAO, 'YYYY-MM-DD') AS ID_EMISSAO \n");
			
			// Rows are kept only when every inner join finds a match, so a note whose square,
			// fiscal code, price or tax record is absent returns nothing. Only tables marked (+)
			// are optional. PARAMETRO has no join condition, so each of its rows repeats every
			// item row; one item per row holds only while that table has a single row.
			sql.append(" FROM MOVIMENTACAO, PRODUTO, NFSAID, CLIENTE, CABPED, PRACA, PRECO, TRIBUTACAO, FILIAL, \n");
			sql.append("  CFO, VENDEDOR, FORNECEDOR, CARREGAMENTO, VEICULO, PARAMETRO, MOTORISTA \n");
			sql.append("WHERE MOVIMENTACAO.CODPROD = PRODUTO.CODPROD \n");
			sql.append("  AND MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA \n");
			sql.append("  AND MOVIMENTACAO.CODFILIAL = NFSAID.CODFILIAL \n");
			sql.append("  AND NFSAID.CODCLI = CLIENTE.CODCLI \n");
			sql.append("  AND NFSAID.ESPECIE = 'NF'  \n");
			sql.append("  AND NFSAID.NUMPED = CABPED.NUMPED(+) \n");
			sql.append("  AND NFSAID.CODPRACA = PRACA.CODPRACA \n");
			sql.append("  AND NFSAID.CODFISCAL = CFO.CODFISCAL \n");
			sql.append("  AND NFSAID.CODVEND = VENDEDOR.CODVEND(+) \n");
			sql.append("  AND PRODUTO.CODPROD = PRECO.CODPROD \n");
			sql.append("  AND PRECO.NUMREGIAO = PRACA.NUMREGIAO \n");
			sql.append("  AND PRECO.CODTRIBUT = TRIBUTACAO.CODTRIBUT \n");
			sql.append("  AND NFSAID.CODFILIAL = FILIAL.CODFILIAL \n");
			sql.append("  AND NFSAID.CODFORNECTRANSP = FORNECEDOR.CODFORNEC(+) \n");
			// A note without a load is compared as load 0. When no load 0 exists, the outer join
			// leaves the load, vehicle and driver columns null.
			sql.append("  AND NVL(NFSAID.NUMCAR,0) = CARREGAMENTO.NUMCAR(+) \n");
			sql.append("  AND CARREGAMENTO.CODVEICULO = VEICULO.CODVEICULO(+) \n");
			sql.append("  AND CARREGAMENTO.CODMOTORISTA = MOTORISTA.CODMOTORISTA(+) \n");
			// Only items with positive counted quantity and price reach the result.
			sql.append("  AND MOVIMENTACAO.QTCONT > 0 \n");
			sql.append("  AND MOVIMENTACAO.PUNITCONT >0 \n");
			sql.append("  AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			// Only notes with status '100' and a protocol number are listed.
			sql.append("AND NFSAID.CSTATNFE = '100'  \n");
			sql.append("AND NFSAID.NPROTNFE IS NOT NULL  \n");
			// Derives the operation code the item must carry. SR stays SR, TR becomes ST and DF
			// becomes SD. Other sale types go by TIPO: 4 gives SB, 40 and 45 give SC, anything
			// else gives S. Items with a different OPERACAO are dropped.
			sql.append(
					"  AND DECODE(NFSAID.TIPOVENDA,'SR','SR','TR','ST','DF','SD',(DECODE (NFSAID.TIPO,4,'SB',40,'SC',45,'SC','S'))) = MOVIMENTACAO.OPERACAO \n");

			// numped and codcli are written into the text, not bound. A null value prints as "=
			// null", which matches no row, so the method returns an empty list.
			sql.append(" AND NFSAID.NUMPED = " + numped + " \n");
			sql.append("AND NFSAID.CODFILIAL = ? \n");
			// dtini must follow this mask's order of year, then day, then month.
			sql.append("AND NFSAID.DTEMISSAO = TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CLIENTE.CODCLI = " + codcli + " \n");

			// Groups items by sale and branch, and lists each sale's items by product description.
			sql.append("ORDER BY MOVIMENTACAO.NUMVENDA, MOVIMENTACAO.CODFILIAL, PRODUTO.DESCRICAO \n");

			// Bind indexes follow the order of the ? marks: 1 is the branch and 2 is the date.
			// Inserting another ? earlier shifts both.
			pstmt = con.prepareStatement(sql.toString());
			pstmt.setString(1, codfilial);
			pstmt.setString(2, dtini);
			System.out.println(sql.toString());
			rs = pstmt.executeQuery();

			MovimentacaoDanfe danfe;

			// With no matching rows the loop never runs, and an empty list is returned.
			while (rs.next()) {
				danfe = new MovimentacaoDanfe();
				danfe.setAceitavendafrac(rs.getString("ACEITAVENDAFRAC"));
				danfe.setAliqicms1(rs.getBigDecimal("ALIQICMS1"));
				danfe.setAliqicms2(rs.getBigDecimal("ALIQICMS2"));
				danfe.setAntt(rs.getString("ANTT"));
				danfe.setBairroent(rs.getString("BAIRROENT"));
				danfe.setCepent(rs.getString("CEPENT"));
				danfe.setCidadeent(rs.getString("CIDADEENT"));
				danfe.setClafiscal(rs.getString("CLAFISCAL"));
				danfe.setClienteent(rs.getString("CLIENTEENT"));
				danfe.setCodbarra(rs.getString("CODBARRA"));
				// getLong returns 0 for SQL NULL. So a missing client, seller, carrier, load or
				// order number arrives as 0, not null.
				danfe.setCodcli(rs.getLong("CODCLI"));
				danfe.setCodcob(rs.getString("CODCOB"));
				danfe.setCodfab(rs.getString("CODFAB"));
				danfe.setCodfilial(rs.getString("CODFILIAL"));
				danfe.setCodfiscalitem(rs.getString("CODFISCALITEM"));
				danfe.setCodfornectransp(rs.getLong("CODFORNECTRANSP"));
				danfe.setCodprod(rs.getLong("CODPROD"));
				danfe.setCodseqnfe(rs.getString("CODSEQNFE"));
				danfe.setCodtribut(rs.getString("CODTRIBUT"));
				danfe.setCodvend(rs.getLong("CODVEND"));
				danfe.setCpfcnpjent(rs.getString("CPFCNPJENT"));
				danfe.setCsosn(rs.getString("CSOSN"));
				danfe.setCstatnfe(rs.getString("CSTATNFE"));
				danfe.setDescricao(rs.getString("DESCRICAO"));
				danfe.setDest_bairro(rs.getString("DEST_BAIRRO"));
				danfe.setDest_cep(rs.getString("DEST_CEP"));
				danfe.setDest_cidade(rs.getString("DEST_CIDADE"));
				danfe.setDest_cli(rs.getString("DEST_CLI"));
				danfe.setDest_cnpj(rs.getString("DEST_CNPJ"));
				danfe.setDest_codcli(rs.getLong("DEST_CODCLI"));
				danfe.setDest_codmun(rs.getString("DEST_CODMUN"));
				danfe.setDest_complemento(rs.getString("DEST_COMPLEMENTO"));
				danfe.setDest_end(rs.getString("DEST_END"));
				danfe.setDest_fantasia(rs.getString("DEST_FANTASIA"));
				danfe.setId_emissao(rs.getString("ID_EMISSAO"));
				danfe.setDest_fone(rs.getString("DEST_FONE"));
				danfe.setDest_ie(rs.getString("DEST_IE"));
				danfe.setDest_uf(rs.getString("DEST_UF"));
				danfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				danfe.setDtemissao(rs.getTimestamp("DTEMISSAO"));
				danfe.setDtnfe(rs.getTimestamp("DTNFE"));
				danfe.setDtsaida(rs.getTimestamp("DTSAIDA"));
				danfe.setDtstatus(rs.getTimestamp("DTSTATUS"));
				danfe.setEmbalagem((rs.getString("EMBALAGEM")));
				danfe.setEmit_bairro(rs.getString("EMIT_BAIRRO"));
				danfe.setEmit_cep(rs.getString("EMIT_CEP"));
				danfe.setEmit_cidade(rs.getString("EMIT_CIDADE"));
				danfe.setEmit_cnpj(rs.getString("EMIT_CNPJ"));
				danfe.setEmit_codfilial(rs.getString("EMIT_CODFILIAL"));
				danfe.setEmit_codmun(rs.getString("EMIT_CODMUN"));
				danfe.setEmit_coduf(rs.getString("EMIT_CODUF"));
				danfe.setEmit_complemento(rs.getString("EMIT_COMPLEMENTO"));
				danfe.setEmit_end(rs.getString("EMIT_END"));
				danfe.setEmit_fantasia(rs.getString("EMIT_FANTASIA"));
				danfe.setEmit_filial(rs.getString("EMIT_FILIAL"));
				danfe.setEmit_fone(rs.getString("EMIT_FONE"));
				danfe.setEmit_ie(rs.getString("EMIT_IE"));
				danfe.setEmit_msglogodanfe(rs.getString("EMIT_MSGLOGODANFE"));
				danfe.setEmit_num(rs.getString("EMIT_NUM"));
				danfe.setEmit_serie(rs.getString("EMIT_SERIE"));
				danfe.setEmit_site(rs.getString("EMIT_SITE"));
				danfe.setEmit_uf(rs.getString("EMIT_UF"));
				danfe.setEnderent(rs.getString("ENDERENT"));
				danfe.setEstadoent(rs.getString("ESTADOENT"));
				danfe.setFretedespacho(rs.getString("FRETEDESPACHO"));
				danfe.setHsaida(rs.getString("HSAIDA"));
				danfe.setIde_cfo(rs.getString("IDE_CFO"));
				danfe.setIde_codcfo(rs.getString("IDE_CODCFO"));
				danfe.setIdlote(rs.getString("IDLOTE"));
				danfe.setIeent(rs.getString("IEENT"));
				danfe.setImpressa(rs.getString("IMPRESSA"));
				danfe.setIsentoicm(rs.getString("ISENTOICM"));
				danfe.setIsentopiscofins(rs.getString("ISENTOPISCOFINS"));
				danfe.setIsentotxboleto(rs.getString("ISENTOTXBOLETO"));
				danfe.setIva(rs.getBigDecimal("IVA"));
				danfe.setMsgadicional(rs.getString("MSGADICIONAL"));
				danfe.setMsgnfe(rs.getString("MSGNFE"));
				danfe.setNfe(rs.getString("NFE"));
				danfe.setNfe_mod(rs.getString("NFE_MOD"));
				danfe.setNfechavecont(rs.getString("NFECHAVECONT"));
				danfe.setNfeobs(rs.getString("NFEOBS"));
				danfe.setNfetpemis(rs.getString("NFETPEMIS"));
				danfe.setNome(rs.getString("NOME"));
				danfe.setNomerca(rs.getString("NOMERCA"));
				danfe.setNprotnfe(rs.getString("NPROTNFE"));
				danfe.setNumcar(rs.getLong("NUMCAR"));
				danfe.setNumlote(rs.getString("NUMLOTE"));

				danfe.setNfe_mod(rs.getString("NFE_MOD"));
				danfe.setNumnota(rs.getLong("NUMNOTA"));
				danfe.setNumped(rs.getLong("NUMPED"));
				danfe.setNumpedorig(rs.getLong("NUMPEDORIG"));
				danfe.setNumvenda(rs.getLong("NUMVENDA"));
				danfe.setNumvenda_id((rs.getString("NUMVENDA_ID")));
				danfe.setObs(rs.getString("OBS"));
				danfe.setObs2(rs.getString("OBS2"));
				danfe.setObsadic(rs.getString("OBSADIC"));
				danfe.setObsprod(rs.getString("OBSPROD"));
				danfe.setOperacao(rs.getString("OPERACAO"));
				danfe.setPerbasered(rs.getBigDecimal("PERBASERED"));
				danfe.setPercofins(rs.getBigDecimal("PERCOFINS"));
				danfe.setPerdesc(rs.getBigDecimal("PERDESC"));
				danfe.setPericm_item(rs.getBigDecimal("PERICM_ITEM"));
				danfe.setPeripi(rs.getBigDecimal("PERIPI"));
				danfe.setPerpis(rs.getBigDecimal("PERPIS"));
				danfe.setPunitcont(rs.getBigDecimal("PUNITCONT"));
				danfe.setPunitdif1(rs.getBigDecimal("PUNITDIF1"));
				danfe.setPunitdif2(rs.getBigDecimal("PUNITDIF2"));
				danfe.setPunitorig(rs.getBigDecimal("PUNITORIG"));
				danfe.setPvenda(rs.getBigDecimal("PVENDA"));
				danfe.setQtcont(rs.getBigDecimal("QTCONT"));
				danfe.setQtorig(rs.getBigDecimal("QTORIG"));
				// Column labels are matched without regard to case, so "Qtpca" reads QTPCA.
				danfe.setQtpca(rs.getDouble("Qtpca"));
				danfe.setQtunit(rs.getBigDecimal("QTUNIT"));
				danfe.setRecnfe(rs.getString("RECNFE"));
				danfe.setSeq(rs.getInt("SEQ"));
				danfe.setSittribut(rs.getString("SITTRIBUT"));
				danfe.setSt(rs.getBigDecimal("ST"));
				danfe.setStatus(rs.getString("STATUS"));
				danfe.setSubtotalprod(rs.getBigDecimal("SUBTOTALPROD"));
				danfe.setSuframa(rs.getString("SUFRAMA"));
				danfe.setTelent(rs.getString("TELENT"));
				danfe.setTipo(rs.getString("TIPO"));
				danfe.setTipoprodimp(rs.getString("TIPOPRODIMP"));
				danfe.setTipotributcli(rs.getString("TIPOTRIBUTCLI"));
				danfe.setTipovenda(rs.getString("TIPOVENDA"));
				danfe.setTotpeso(rs.getLong("TOTPESO"));
				danfe.setTotpesoliq(rs.getLong("TOTPESOLIQ"));
				danfe.setTotvolume(rs.getLong("TOTVOLUME"));
				danfe.setUnidade(rs.getString("UNIDADE"));
				danfe.setUsafatormaster(rs.getString("USAFATORMASTER"));
				danfe.setVlbasecofins(rs.getBigDecimal("VLBASECOFINS"));
				danfe.setVlbasecofins_item(rs.getBigDecimal("VLBASECOFINS_ITEM"));
				danfe.setVlbaseicm(rs.getBigDecimal("VLBASEICM"));
				danfe.setVlbaseicm_item(rs.getBigDecimal("VLBASEICM_ITEM"));
				danfe.setVlbaseipi(rs.getBigDecimal("VLBASEIPI"));
				danfe.setVlbaseipi_item(rs.getBigDecimal("VLBASEIPI_ITEM"));
				danfe.setVlbasepis(rs.getBigDecimal("VLBASEPIS"));
				danfe.setVlbasepis_item(rs.getBigDecimal("VLBASEPIS_ITEM"));
				danfe.setVlbasest(rs.getBigDecimal("VLBASEST"));
				danfe.setVlbasest_item(rs.getBigDecimal("VLBASEST_ITEM"));
				danfe.setVlcofins(rs.getBigDecimal("VLCOFINS"));
				danfe.setVlcofins_item(rs.getBigDecimal("VLCOFINS_ITEM"));
				danfe.setVldescbrinde(rs.getBigDecimal("VLDESCBRINDE"));
				danfe.setVldescimposto(rs.getBigDecimal("VLDESCIMPOSTO"));
				danfe.setVldesconto(rs.getBigDecimal("VLDESCONTO"));
				danfe.setVlfrete(rs.getBigDecimal("VLFRETE"));
				danfe.setVlicm(rs.getBigDecimal("VLICM"));
				danfe.setVlicm_item(rs.getBigDecimal("VLICM_ITEM"));
				danfe.setVlipi(rs.getBigDecimal("VLIPI"));
				danfe.setVlipi_item(rs.getBigDecimal("VLIPI_ITEM"));
				danfe.setVlipiitem(rs.getBigDecimal("VLIPIITEM"));
				danfe.setVlisento(rs.getBigDecimal("VLISENTO"));
				danfe.setVlisento_item(rs.getBigDecimal("VLISENTO_ITEM"));
				danfe.setVloutras(rs.getBigDecimal("VLOUTRAS"));
				danfe.setVloutras_item(rs.getBigDecimal("VLOUTRAS_ITEM"));
				danfe.setVloutrasdesp(rs.getBigDecimal("VLOUTRASDESP"));
				danfe.setVlpis(rs.getBigDecimal("VLPIS"));
				danfe.setVlpis_item(rs.getBigDecimal("VLPIS_ITEM"));
				danfe.setVlseguro(rs.getBigDecimal("VLSEGURO"));
				danfe.setVlst(rs.getBigDecimal("VLST"));
				danfe.setVlst_item(rs.getBigDecimal("VLST_ITEM"));
				danfe.setVltabela(rs.getBigDecimal("VLTABELA"));
				danfe.setVltotcont(rs.getBigDecimal("VLTOTCONT"));
				danfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				danfe.setConsumidorfinal(rs.getString("CONSUMIDORFINAL"));
				danfe.setContribuinteicm(rs.getString("CONTRIBUINTEICM"));
				danfe.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				danfe.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				danfe.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				danfe.setIndpres(rs.getString("INDPRES"));
				danfe.setVlfcp(rs.getBigDecimal("VLFCP"));
				danfe.setPerfcp(rs.getBigDecimal("PERFCP"));
				danfe.setVlbasefcpst(rs.getBigDecimal("VLBASEFCPST"));
				danfe.setVlbasefcp(rs.getBigDecimal("VLBASEFCP"));
				danfe.setPerfcpst(rs.getBigDecimal("PERFCPST"));
				danfe.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				danfe.setVlbasefcpstret(rs.getBigDecimal("VLBASEFCPSTRET"));
				danfe.setPstret(rs.getBigDecimal("PSTRET"));
				danfe.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				danfe.setPerfcpstret(rs.getBigDecimal("PERFCPSTRET"));
				danfe.setNfsaidvlfcp(rs.getBigDecimal("NFSAIDVLFCP"));
				danfe.setNfsaidvlfcpst(rs.getBigDecimal("NFSAIDVLFCPST"));
				danfe.setNfsaidvlfcpstret(rs.getBigDecimal("NFSAIDVLFCPSTRET"));
				danfe.setT_bairro(rs.getString("T_BAIRRO"));
				danfe.setT_codfornec(rs.getLong("T_CODFORNEC"));
				danfe.setT_fornecedor(rs.getString("T_FORNECEDOR"));
				danfe.setT_cpfcnpj(rs.getString("T_CPFCNPJ"));
				danfe.setT_endereco(rs.getString("T_ENDERECO"));
				danfe.setT_cidade(rs.getString("T_CIDADE"));
				danfe.setT_estado(rs.getString("T_ESTADO"));
				danfe.setT_ie(rs.getString("T_IE"));
				danfe.setT_tipo(rs.getString("T_TIPO"));
				danfe.setNfeplaca(rs.getString("NFEPLACA"));
				danfe.setPlaca(rs.getString("PLACA"));
				danfe.setNfeespvol(rs.getString("NFEESPVOL"));
				danfe.setNfemarcavol(rs.getString("NFEMARCAVOL"));
				danfe.setRota(rs.getString("ROTA"));
				danfe.setCodrotaprinc(rs.getString("CODROTAPRINC"));
				danfe.setTelrca(rs.getString("TELRCA"));
				danfe.setTelrca2(rs.getString("TELRCA2"));
				danfe.setMinutoreceb(rs.getLong("MINUTORECEB"));
				danfe.setHorareceb(rs.getLong("HORARECEB"));
				danfe.setMinutorecebfim(rs.getLong("MINUTORECEBFIM"));
				danfe.setHorarecebfim(rs.getLong("HORARECEBFIM"));
				// Called last, once every column is copied. The object it returns is what goes
				// into the list.
				danfe = this.retornarCalculosMovimentacao(danfe, parametro, filial);


				list.add(danfe);
			}

			return list;

		} finally {
			// Runs on return and on any SQLException, so the connection goes back to the provider
			// either way.
			this.fechaObjetosBanco(con, rs, pstmt);
		}
	}

}
