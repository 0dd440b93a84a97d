package rest;
import classes.NfsaidNfe;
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
	
	/**
	 * Loads the outgoing notes that match the given branch, order, start date and customer, and
	 * maps each row to one NfsaidNfe. It returns an empty list when nothing matches. Any SQL error
	 * is thrown to the caller after cleanup runs.
	 */
	public List<NfsaidNfe> listaNota(String codfilial, Integer numnota, Long numped, String dtini, Integer codcli) throws SQLException
	{
		List<NfsaidNfe> list = new ArrayList<NfsaidNfe>();
	
		
		Session hibernateSession = (Session) entityManager.unwrap(Session.class);
		// The connection comes straight from the connection provider, so it is separate from the
		// EntityManager's own connection. The finally block passes it to fechaObjetosBanco on
		// every exit path, including when the query throws.
		Connection con = ((SessionFactoryImplementor) hibernateSession.getSessionFactory()).getConnectionProvider()
				.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;		
		
		try
		{
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT NFSAID.NUMNOTA AS IDE_NUMNOTA,NFSAID.CHAVEREFCOMP,  NVL(CABPED.OBS,'NFe') AS OBSVENDA, CABPED.FRETEDESPACHO, \n"); 
			sql.append(" TO_CHAR(NFSAID.DTEMISSAO, 'YYYY-MM-DD') AS IDE_DTEMI, NFSAID.DTEMISSAO AS ID_DTEMI, NFSAID.DTSAIDA AS IDE_DTSAIDA, NVL(NFSAID.NUMCAR,0) AS IDE_CARGA, \n");
			// Volumes are rounded to a whole number; a missing count becomes 1 and missing freight
			// becomes 'C'.
			sql.append(" NFSAID.NUMPED AS ID_PEDIDO, NFSAID.NUMVENDA, NVL(NFSAID.FRETEDESPACHO,'C') AS TRANSP_FRETE, NVL(ROUND(NFSAID.TOTVOLUME, 0),1) AS TRANSP_QTVOL, \n");
			sql.append(" NFSAID.STATUS, NFSAID.IMPRESSA, NVL(NFSAID.TOTPESO,1) AS TOTPESO, NVL(NFSAID.TOTPESOLIQ,1) AS TOTPESOLIQ, NVL(NFSAID.CODCOB,'D') AS CODCOB, \n");
			sql.append(" NVL(NFSAID.CODFORNECTRANSP,0) AS T_CODFORNECTRANSP, NFSAID.CODFILIAL, NFSAID.NFEUFEMBARQ, NFSAID.NFELOCEMBARQ, \n");

			sql.append("NFSAID.SERIE, NFSAID.CODPRACA, \n");

			sql.append(" \n");
			sql.append(" ROUND(NVL(NFSAID.VLBASEICM,0),2) AS TOT_VLBASEICM, ROUND(NVL(NFSAID.VLICM,0),2) AS TOT_VLICM, NFSAID.DTSTATUS,NFSAID.IDLOTE,NFSAID.CODVEND, \n");
			sql.append(" ROUND(NVL(NFSAID.VLBASEST,0),2) AS TOT_VLBASEST, ROUND(NVL(NFSAID.VLST,0),2) AS TOT_VLST, ROUND(NVL(NFSAID.VLTABELA,0),2) AS TOT_VLTABELA, \n");
			sql.append(" NVL(NFSAID.VLFRETE,0) AS TOT_VLFRETE, NFSAID.CSTATNFE, NFSAID.RECNFE,NFSAID.NPROTNFE,ROUND(NVL(NFSAID.VLDESCBRINDE,0),2) AS TOT_VLDESCBRINDE, \n");
			sql.append(" NVL(NFSAID.VLDESCONTO,0) AS TOT_VLDESCONTO, NVL(NFSAID.VLIPI,0) AS TOT_VLIPI, NVL(NFSAID.VLOUTRASDESP,0) AS TOT_VLOUTRASDESP, NVL(NFSAID.VLSEGURO,0) AS TOT_VLSEGURO, \n");
			// The header's volume count wins over the note's own value. The cast allows at most
			// four characters.
			sql.append(" NFSAID.VLTOTCONT AS TOT_VLTOTAL, NVL(CAST(CABPED.QTTOTVOLUME AS VARCHAR(4)),NFSAID.NFEQTDEVOL) AS NFEQTDEVOL, NFEESPVOL, NFSAID.NFEMARCAVOL, NFEOBS, NFEPLACA, NFEUFPLACA, NVL(NFETPEMIS,1) AS TPEMISSAO,NFSAID.TIPO, \n");

			sql.append(" \n");
			sql.append("ROUND(NVL(NFSAID.VLPIS,0),2) AS TOT_VLPIS, ROUND(NVL(NFSAID.VLCOFINS,0),2) AS TOT_VLCOFINS,  \n");
			sql.append("ROUND(NVL(NFSAID.VLBASEPIS,0),2) AS TOT_VLBASEPIS, ROUND(NVL(NFSAID.VLBASECOFINS,0),2) AS TOT_VLBASECOFINS, \n");
			sql.append(" \n"); 
			// Every appended piece ends in a newline because SQL '--' comments run to the end of
			// the line. Without the newline, the columns that follow would be commented out.
			sql.append(" -- DADOS DA IMPORTAÇÃO \n");
			sql.append(" NFSAID.NUMDOCIMPORT, NFSAID.DTREGIMPORT, NFSAID.DESCDESEMBARACO, NFSAID.UFDESEMBARACO, \n");
			sql.append(" NFSAID.DTDESEMBARACO, NFSAID.CODEXPSISTINTERNO, NFSAID.NFEADIC, NFSAID.NFESEQ, NFSAID.NFEFABRIC, \n");
			sql.append(" \n");
			sql.append("-- 1899  layout 2.0 \n");
			sql.append("CAST(TO_CHAR(NFSAID.DTSAIDA,'HH24:MI:SS') AS VARCHAR(254)) AS IDE_HSAIDA, CAST(FILIAL.TIPOTRIBUT AS VARCHAR(1)) AS CRT, \n");
			// Current date and time come from the database clock, not the JVM's.
			sql.append("UPPER(CAST(FILIAL.JUSTCONT AS VARCHAR(254))) as IDE_XJUST,TO_CHAR(SYSDATE, 'YYYY-MM-DD') AS DATA_ATUAL,TO_CHAR(SYSDATE, 'HH24:MI:SS') AS HORA_ATUAL, \n");
			sql.append("CLIENTE.EMAIL AS DEST_EMAIL, \n");
			sql.append(" FILIAL.CPFCNPJ AS EMIT_CNPJ, FILIAL.FILIAL AS EMIT_FILIAL, FILIAL.ENDERECO AS EMIT_END, FILIAL.SERIE AS EMIT_SERIE, \n");
			sql.append(" FILIAL.NUMERO AS EMIT_NUM, FILIAL.BAIRRO AS EMIT_BAIRRO, FILIAL.CIDADE AS EMIT_CIDADE, \n");
			sql.append(" FILIAL.ESTADO AS EMIT_UF, NVL(FILIAL.CEP,'00000000') AS EMIT_CEP, NVL(FILIAL.TELEFONE,'0000000000') AS EMIT_FONE, FILIAL.CODFILIAL AS EMIT_CODFILIAL, \n"); 
			sql.append(" NVL(FILIAL.IE,'ISENTO') AS EMIT_IE, FILIAL.COMPLEMENTO AS EMIT_COMPLEMENTO,FILIAL.CODSEQNFE, \n");	
			sql.append(" cast(NVL(FILIAL.CODMUNICIPIO,'0000000') as varchar(254))AS EMIT_CODMUN, NVL(FILIAL.CODESTADO,'00') AS EMIT_CODUF, NVL(FILIAL.NOMEFANTASIA,'COMERCIO') AS EMIT_FANTASIA, \n");
			sql.append("  \n");
			// Maps the customer's state letters to a numeric state code, for example 'SP' gives
			// 35. A state not in the list gives NULL.
			sql.append(" DECODE(CLIENTE.ESTADO,'AC',12,'AL',27,'AP',16,'AM',13,'BA',29,'CE',23,'DF',53,'ES',32,'GO',52,'MA',21,'MT',51,'MS',50,'MG',31,'PA',15,'PB',25,'PR',41, \n");
			sql.append("  'PE',26,'PI',22,'RJ',33,'RN',24,'RS',43,'RO',11,'RR',14,'SC',42,'SP',35,'SE',28,'TO',17) AS DEST_CODUF,   \n");
			// Pattern used here and at 82 to 90: the order header value wins. A null or
			// single-space header value falls back to the customer's own field.
			sql.append(" DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS DEST_CNPJ,   \n");
			sql.append(" DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS DEST_CLI, CLIENTE.ENDERECO AS DEST_END,CLIENTE.ISENTOTXBOLETO, \n");
			sql.append(" CLIENTE.BAIRRO AS DEST_BAIRRO, CLIENTE.CIDADE AS DEST_CIDADE, CLIENTE.ESTADO AS DEST_UF,CLIENTE.SUFRAMA, \n");
			sql.append(" NVL(CLIENTE.CEP,'00000000') AS DEST_CEP, NVL(CLIENTE.TELEFONE,'000000000') AS DEST_FONE, \n");
			sql.append(" DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS DEST_IE, CLIENTE.CODCLI AS DEST_CODCLI, \n");
			// Here 0 means missing, so an order without a municipality code uses the customer's
			// delivery municipality.
			sql.append(" NVL(CLIENTE.COMPLEMENTO,'') AS DEST_COMPLEMENTO, DECODE(NVL(CABPED.CODMUNICIPIO,0),0,CLIENTE.CODMUNICIPIOENT,CABPED.CODMUNICIPIO) AS DEST_CODMUN, \n");
			sql.append("NVL(CLIENTE.FANTASIA,'COMERCIO') AS DEST_FANTASIA, CLIENTE.EMAIL2 AS DEST_EMAIL1, CLIENTE.EMAIL3 AS DEST_EMAIL2, CLIENTE.EMAIL4 AS DEST_EMAIL3, CLIENTE.EMAIL5 AS DEST_EMAIL4, \n");
			sql.append("\n");
			sql.append("CLIENTE.CLIIMPORT AS DEST_CLIIMPORT, CLIENTE.CODPAIS AS DEST_CODPAIS, CLIENTE.DESCPAIS AS DEST_DESCPAIS, \n");
			sql.append(" \n");
			sql.append(" DECODE(NVL(CABPED.ENDERENT, ' '),' ',CLIENTE.ENDERENT,CABPED.ENDERENT) AS ENDERENT, \n");	
			sql.append("DECODE(NVL(CABPED.BAIRROENT, ' '),' ',CLIENTE.BAIRROENT,CABPED.BAIRROENT) AS BAIRROENT, \n");
			sql.append("DECODE(NVL(CABPED.CIDADEENT, ' '),' ',CLIENTE.CIDADEENT,CABPED.CIDADEENT) AS CIDADEENT, \n");	
			sql.append(" DECODE(NVL(CABPED.ESTADOENT, ' '),' ',CLIENTE.ESTADOENT,CABPED.ESTADOENT) AS ESTADOENT, \n");
			sql.append(" DECODE(NVL(CABPED.CEPENT, ' '),' ',CLIENTE.CEPENT,CABPED.CEPENT) AS CEPENT, \n");
			sql.append(" DECODE(NVL(CABPED.CLIENTE, ' '),' ',CLIENTE.CLIENTE,CABPED.CLIENTE) AS CLIENTEENT, \n");	
			sql.append(" DECODE(NVL(CABPED.CPFCNPJ, ' '),' ',CLIENTE.CPFCNPJ,CABPED.CPFCNPJ) AS CPFCNPJENT, \n");
			sql.append(" DECODE(NVL(CABPED.TELENT, ' '),' ',CLIENTE.TELENT,CABPED.TELENT) AS TELENT, \n");
			sql.append(" DECODE(NVL(CABPED.IEENT, ' '),' ',CLIENTE.IE,CABPED.IEENT) AS IEENT, \n");

			sql.append("CABPED.OBS2, CABPED.OBS3, CABPED.OBS4, \n");
			sql.append(" \n");
			sql.append("CFO.DESCCFO AS IDE_CFO, CFO.CODFISCAL AS IDE_CODCFO, \n");
			sql.append(" \n");
			sql.append(" NVL(FORNECEDOR.CODFORNEC,0) AS T_CODFORNEC, FORNECEDOR.FORNECEDOR AS T_FORNECEDOR, \n");
			sql.append(" FORNECEDOR.CPFCNPJ AS T_CPFCNPJ, FORNECEDOR.ENDERECO AS T_ENDERECO, FORNECEDOR.CIDADE AS T_CIDADE,FORNECEDOR.BAIRRO AS T_BAIRRO, \n");
			sql.append(" FORNECEDOR.ESTADO AS T_ESTADO, FORNECEDOR.IE AS T_IE, FORNECEDOR.TIPO AS T_TIPO, NVL(CABPED.NUMPEDRCA,0) AS NUMPEDRCA, \n");
			sql.append(" \n");
			// The defaults apply when the note has no load, or the load has no vehicle. The plate
			// state then falls back to the branch state.
			sql.append(" NVL(VEICULO.PLACA,'AAA000') AS PLACA, NVL(VEICULO.MARCA,'ESPECIAL') AS MARCA, NVL(VEICULO.UFPLACATRANSP,FILIAL.ESTADO) AS UFPLACATRANSP, \n");
			sql.append(" \n");
			sql.append(" \n");
			sql.append(" VENDEDOR.TELEFONE, VENDEDOR.TELEFONE2, \n");
			sql.append(" \n");
			sql.append(" NVL(NFSAID.TIPOVENDA,' ') AS TIPOVENDA, NFSAID.NFORIGEM, \n");
			// Scalar subquery over the movements of the same sale. It gives ' ' when every
			// OPERACAO is null and NULL when there are no movement rows.
			sql.append("(SELECT MAX(NVL(MOVIMENTACAO.OPERACAO, ' ')) \n");
			sql.append("\t\t \n");
			sql.append("      FROM MOVIMENTACAO \n");
			sql.append("      WHERE MOVIMENTACAO.NUMVENDA = NFSAID.NUMVENDA) AS OPERACAO, CABPED.CODPRACA, \n");
			// The due date is the emission date plus the plan's days, so a 30-day plan gives
			// emission + 30. Without a matching plan, the outer join leaves NUMDIAS null and
			// COBR_VENC null. COBR_VENC2 is always the plain emission date.
			sql.append(" NFSAID.NUMNOTA AS COBR_NDUPLI, TO_CHAR((NFSAID.DTEMISSAO+PLANOPAGTO.NUMDIAS), 'YYYY-MM-DD') AS COBR_VENC, NFSAID.VLTOTCONT AS COBR_VALOR, \n");
			sql.append(" TO_CHAR((NFSAID.DTEMISSAO), 'YYYY-MM-DD') AS COBR_VENC2, CLIENTE.ISENTOPISCOFINS, CLIENTE.ISENTOICM, NVL(NFSAID.ANTT,0) AS ANTT,  \n");
			sql.append(" \n");
			// Oracle treats null as empty in ||, so missing parts leave only their separating
			// spaces.
			sql.append(" CABPED.OBSENTREGA1||' '||CABPED.OBSENTREGA2||' '||CABPED.OBSENTREGA3||' '||CABPED.OBSENTREGA4||' '||CABPED.OBSENTREGA5||' '||CABPED.OBSENTREGA6 AS DEST_OBSENTREGA, \n");
			sql.append(" NVL(CLIENTE.TIPOTRIBUT,'3') AS TIPOTRIBUTCLI, \n");
			sql.append(" \n");			
			// These three are not wrapped in NVL, unlike most totals, so they can reach the
			// setters as null.
			sql.append("  ROUND(NFSAID.VLFCP,2) AS VLFCP, \n");
			sql.append("  ROUND(NFSAID.VLFCPST,2) AS VLFCPST, \n");
			sql.append("  ROUND(NFSAID.VLFCPSTRET,2) AS VLFCPSTRET, \n");
			sql.append("\n");
			// The message depends on TIPO: 10 and 13 use the branch-transfer text, 50 and 51 the
			// deposit-transfer text. Any other type gives '', which Oracle stores as NULL.
			sql.append("DECODE(NFSAID.TIPO, 10, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)), \n");
			sql.append("                    13, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSFIL)),  \n");
			sql.append("                    50, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)),  \n");
			sql.append("                    51, LTRIM(RTRIM(FILIAL.MSGCOMPLTRANSDEP)), \n");
			sql.append("                    '') AS MSGADICIONAL, \n");
			sql.append(" NVL(CLIENTE.CONSUMIDORFINAL,'N') AS CONSUMIDORFINAL, CLIENTE.CONTRIBUINTEICM, NFSAID.VFCPUFDEST, NFSAID.VICMSUFDEST, NFSAID.VICMSUFREMET, NFSAID.INDPRES, \n");
			sql.append("CLIENTE.EMAIL,  NFSAID.NFGARANTIA, NFSAID.VLBASEICMGARANTIA, NFSAID.VLICMGARANTIA, NFSAID.VLBASESTGARANTIA, NFSAID.VLSTGARANTIA, NFSAID.VLBASEIPIGARANTIA, NFSAID.VLIPIGARANTIA, \n");
			sql.append(" \n");
			sql.append("NVL(FILIAL.USAINFRESPTEC,'N') AS USAINFRESPTEC, NVL(FILIAL.IDCSRT,0) AS IDCSRT, FILIAL.CSRT  \n");
			// Old-style joins: a table marked (+) is optional. FILIAL and CLIENTE are required, so
			// a note without a matching branch or customer is never returned. VEICULO is reached
			// only through CARREGAMENTO.
			sql.append("  FROM NFSAID, FILIAL, CLIENTE, CFO, PLANOPAGTO, VEICULO, CARREGAMENTO, CABPED, FORNECEDOR, VENDEDOR \n");
			sql.append("   WHERE NFSAID.CODFILIAL = FILIAL.CODFILIAL \n");
			sql.append("   AND NFSAID.CODCLI = CLIENTE.CODCLI \n");
			sql.append("   AND NFSAID.NUMPED = CABPED.NUMPED(+) \n");
			sql.append("   AND NFSAID.CODPLPAG = PLANOPAGTO.CODPLPAG(+) \n");
			sql.append("   AND NFSAID.NUMCAR = CARREGAMENTO.NUMCAR(+) \n");
			sql.append("   AND CARREGAMENTO.CODVEICULO = VEICULO.CODVEICULO(+) \n");
			sql.append("   AND NFSAID.CODFISCAL = CFO.CODFISCAL(+) \n");
			sql.append("   AND NFSAID.CODFORNECTRANSP = FORNECEDOR.CODFORNEC(+) \n");
			sql.append("   AND NFSAID.CODVEND = VENDEDOR.CODVEND(+) \n");
			// Only 'NF' notes that are not services and have no cancel date pass. A null CSTATNFE
			// becomes ' ', so notes with no status yet are kept while the listed codes are
			// excluded.
			sql.append("   AND NFSAID.ESPECIE = 'NF' \n");
			sql.append("   AND NVL(NFSAID.NFSERVICO,'N') <> ('S')  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '100'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '101'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '204'  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '218'   \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '102'  \n");
			sql.append("   AND NVL(NFSAID.CSTATNFE,' ') <> '206'   \n");
			sql.append("   AND NFSAID.DTCANCEL IS NULL  \n");
			
			sql.append("   \n");
			
			// text arguments are bound as parameters; the branch code is compared as a number
			sql.append("AND NFSAID.CODFILIAL = TO_NUMBER(?) \n");
			// numped and codcli go into the text, not through placeholders, so only two '?' exist:
			// 1 is codfilial and 2 is dtini. Adding a placeholder above this line shifts the
			// indexes used at 159 and 160.
			sql.append("AND NFSAID.NUMPED = "+ numped +" \n");
			
			// The mask reads the text as year, then day, then month, so dtini must put the day
			// before the month. The comparison also includes notes from the start of that day.
			sql.append("AND NFSAID.DTEMISSAO >= TO_DATE(?, 'YYYY-DD-MM') \n");
			sql.append("AND CLIENTE.CODCLI = "+ codcli +" \n");

			pstmt = con.prepareStatement(sql.toString());
			// TO_NUMBER(?) makes a non-numeric codfilial fail the whole query instead of matching
			// nothing.
			pstmt.setString(1, codfilial);
			pstmt.setString(2, dtini);
			rs = pstmt.executeQuery();

			NfsaidNfe nfe;
			while (rs.next()) {
				nfe = new NfsaidNfe();
		

				// Each label must match an alias in the SELECT exactly, or the read throws
				// SQLException. getLong returns 0 for NULL, while getString, getDate and
				// getBigDecimal return null.
				nfe.setAntt(rs.getString("ANTT"));
				nfe.setBairroent(rs.getString("BAIRROENT"));
				nfe.setCepent(rs.getString("CEPENT"));
				nfe.setChaverefcomp(rs.getString("CHAVEREFCOMP"));				
				nfe.setCidadeent(rs.getString("CIDADEENT"));
				nfe.setClienteent(rs.getString("CLIENTEENT"));
				nfe.setCobr_ndupli(rs.getString("COBR_NDUPLI"));
				nfe.setCobr_valor(rs.getBigDecimal("COBR_VALOR"));
				nfe.setCobr_venc(rs.getString("COBR_VENC"));
				nfe.setCobr_venc2(rs.getString("COBR_VENC2"));
				nfe.setCodcob(rs.getString("CODCOB"));
				nfe.setCodexpsistinterno(rs.getLong("CODEXPSISTINTERNO"));
				nfe.setCodfilial(rs.getString("CODFILIAL"));
				nfe.setCodpraca(rs.getLong("CODPRACA"));
				nfe.setCodseqnfe(rs.getLong("CODSEQNFE"));
				nfe.setCodvend(rs.getLong("CODVEND"));
				nfe.setConsumidorfinal(rs.getString("CONSUMIDORFINAL"));
				nfe.setContribuinteicm(rs.getString("CONTRIBUINTEICM"));				
				nfe.setCpfcnpjent(rs.getString("CPFCNPJENT"));
				nfe.setCrt(rs.getString("CRT"));
				nfe.setCstatnfe(rs.getString("CSTATNFE"));
				nfe.setData_atual(rs.getString("DATA_ATUAL"));
				nfe.setDescdesembaraco(rs.getString("DESCDESEMBARACO"));
				nfe.setDest_bairro(rs.getString("DEST_BAIRRO"));
				nfe.setDest_cep(rs.getString("DEST_CEP"));
				nfe.setDest_cidade(rs.getString("DEST_CIDADE"));
				nfe.setDest_cli(rs.getString("DEST_CLI"));
				nfe.setDest_cliimport(rs.getString("DEST_CLIIMPORT"));
				nfe.setDest_cnpj(rs.getString("DEST_CNPJ"));
				nfe.setDest_codcli(rs.getLong("DEST_CODCLI"));
				nfe.setDest_codmun(rs.getString("DEST_CODMUN"));
				nfe.setDest_codpais(rs.getString("DEST_CODPAIS"));
				nfe.setDest_coduf(rs.getString("DEST_CODUF"));
				nfe.setDest_complemento(rs.getString("DEST_COMPLEMENTO"));
				nfe.setDest_descpais(rs.getString("DEST_DESCPAIS"));
				nfe.setDest_email(rs.getString("DEST_EMAIL"));
				nfe.setDest_email1(rs.getString("DEST_EMAIL1"));
				nfe.setDest_email2(rs.getString("DEST_EMAIL2"));
				nfe.setDest_email3(rs.getString("DEST_EMAIL3"));
				nfe.setDest_email4(rs.getString("DEST_EMAIL4"));

				nfe.setDest_end(rs.getString("DEST_END"));
				nfe.setDest_fantasia(rs.getString("DEST_FANTASIA"));
				nfe.setDest_fone(rs.getString("DEST_FONE"));
				nfe.setDest_ie(rs.getString("DEST_IE"));
				nfe.setDest_obsentrega(rs.getString("DEST_OBSENTREGA"));
				nfe.setDest_uf(rs.getString("DEST_UF"));
				nfe.setDtdesembaraco(rs.getDate("DTDESEMBARACO"));
				nfe.setDtregimport(rs.getDate("DTREGIMPORT"));
				nfe.setDtstatus(rs.getDate("DTSTATUS"));
				nfe.setEmit_bairro(rs.getString("EMIT_BAIRRO"));
				nfe.setEmit_cep(rs.getString("EMIT_CEP"));
				nfe.setEmit_cidade(rs.getString("EMIT_CIDADE"));
				nfe.setEmit_cnpj(rs.getString("EMIT_CNPJ"));
				nfe.setEmit_codfilial(rs.getString("EMIT_CODFILIAL"));
				nfe.setEmit_codmun(rs.getString("EMIT_CODMUN"));
				nfe.setEmit_coduf(rs.getString("EMIT_CODUF"));
				nfe.setEmit_complemento(rs.getString("EMIT_COMPLEMENTO"));
				nfe.setEmit_end(rs.getString("EMIT_END"));
				nfe.setEmit_fantasia(rs.getString("EMIT_FANTASIA"));
				nfe.setEmit_filial(rs.getString("EMIT_FILIAL"));
				nfe.setEmit_fone(rs.getString("EMIT_FONE"));
				nfe.setEmit_ie(rs.getString("EMIT_IE"));
				nfe.setEmit_num(rs.getString("EMIT_NUM"));
				nfe.setEmit_serie(rs.getString("EMIT_SERIE"));
				nfe.setEmit_uf(rs.getString("EMIT_UF"));
				nfe.setEnderent(rs.getString("ENDERENT"));
				nfe.setEstadoent(rs.getString("ESTADOENT"));
				nfe.setFretedespacho(rs.getString("FRETEDESPACHO"));
				nfe.setHora_atual(rs.getString("HORA_ATUAL"));
				nfe.setId_dtemi(rs.getDate("ID_DTEMI"));
				nfe.setId_pedido(rs.getLong("ID_PEDIDO"));
				nfe.setIde_carga(rs.getLong("IDE_CARGA"));
				nfe.setIde_cfo(rs.getString("IDE_CFO"));
				nfe.setIde_codcfo(rs.getString("IDE_CODCFO"));
				nfe.setIde_dtemi(rs.getDate("IDE_DTEMI"));
				nfe.setIde_dtsaida(rs.getDate("IDE_DTSAIDA"));
				nfe.setIde_hsaida(rs.getString("IDE_HSAIDA"));
				nfe.setIde_numnota(rs.getLong("IDE_NUMNOTA"));
				nfe.setIde_xjust(rs.getString("IDE_XJUST"));
				nfe.setIdlote(rs.getString("IDLOTE"));
				nfe.setIeent(rs.getString("IEENT"));
				nfe.setImpressa(rs.getString("IMPRESSA"));
				nfe.setIsentoicm(rs.getString("ISENTOICM"));
				nfe.setIsentopiscofins(rs.getString("ISENTOPISCOFINS"));
				nfe.setIsentotxboleto(rs.getString("ISENTOTXBOLETO"));
				nfe.setMarca(rs.getString("MARCA"));
				nfe.setMsgadicional(rs.getString("MSGADICIONAL"));
				nfe.setNfeadic(rs.getLong("NFEADIC"));
				nfe.setNfeespvol(rs.getString("NFEESPVOL"));
				nfe.setNfefabric(rs.getString("NFEFABRIC"));
				nfe.setNfelocembarq(rs.getString("NFELOCEMBARQ"));
				nfe.setNfemarcavol(rs.getString("NFEMARCAVOL"));
				nfe.setNfeobs(rs.getString("NFEOBS"));
				nfe.setNfeplaca(rs.getString("NFEPLACA"));
				nfe.setNfeqtdevol(rs.getString("NFEQTDEVOL"));
				nfe.setNfeseq(rs.getLong("NFESEQ"));
				nfe.setNfeufembarq(rs.getString("NFEUFEMBARQ"));
				nfe.setNfeufplaca(rs.getString("NFEUFPLACA"));
				nfe.setNforigem(rs.getString("NFORIGEM"));
				nfe.setNprotnfe(rs.getString("NPROTNFE"));
				nfe.setNumdocimport(rs.getString("NUMDOCIMPORT"));
				nfe.setNumpedrca(rs.getLong("NUMPEDRCA"));
				nfe.setNumvenda(rs.getLong("NUMVENDA"));
				nfe.setObs2(rs.getString("OBS2"));
				nfe.setObs3(rs.getString("OBS3"));
				nfe.setObs4(rs.getString("OBS4"));
				
				nfe.setObsvenda(rs.getString("OBSVENDA"));
				nfe.setOperacao(rs.getString("OPERACAO"));
				nfe.setPlaca(rs.getString("PLACA"));
				nfe.setRecnfe(rs.getString("RECNFE"));
				nfe.setSerie(rs.getString("SERIE"));
				nfe.setStatus(rs.getString("STATUS"));
				nfe.setSuframa(rs.getString("SUFRAMA"));
				nfe.setT_bairro(rs.getString("T_BAIRRO"));
				nfe.setT_cidade(rs.getString("T_CIDADE"));
				nfe.setT_codfornec(rs.getLong("T_CODFORNEC"));
				nfe.setT_codfornectransp(rs.getLong("T_CODFORNECTRANSP"));
				nfe.setT_cpfcnpj(rs.getString("T_CPFCNPJ"));
				nfe.setT_endereco(rs.getString("T_ENDERECO"));
				nfe.setT_estado(rs.getString("T_ESTADO"));
				nfe.setT_fornecedor(rs.getString("T_FORNECEDOR"));
				nfe.setT_ie(rs.getString("T_IE"));
				nfe.setT_tipo(rs.getString("T_TIPO"));

				nfe.setTelefone(rs.getString("TELEFONE"));
				nfe.setTelefone2(rs.getString("TELEFONE2"));
				nfe.setTelent(rs.getString("TELENT"));
				nfe.setTipo(rs.getString("TIPO"));
				nfe.setTipotributcli(rs.getString("TIPOTRIBUTCLI"));
				nfe.setTipovenda(rs.getString("TIPOVENDA"));
				nfe.setTot_vlbasecofins(rs.getBigDecimal("TOT_VLBASECOFINS"));
				nfe.setTot_vlbaseicm(rs.getBigDecimal("TOT_VLBASEICM"));
				nfe.setTot_vlbasepis(rs.getBigDecimal("TOT_VLBASEPIS"));
				nfe.setTot_vlbasest(rs.getBigDecimal("TOT_VLBASEST"));
				nfe.setTot_vlcofins(rs.getBigDecimal("TOT_VLCOFINS"));
				nfe.setTot_vldescbrinde(rs.getBigDecimal("TOT_VLDESCBRINDE"));
				nfe.setTot_vldesconto(rs.getBigDecimal("TOT_VLDESCONTO"));
				nfe.setTot_vlfrete(rs.getBigDecimal("TOT_VLFRETE"));
				nfe.setTot_vlicm(rs.getBigDecimal("TOT_VLICM"));
				nfe.setTot_vlipi(rs.getBigDecimal("TOT_VLIPI"));
				nfe.setTot_vloutrasdesp(rs.getBigDecimal("TOT_VLOUTRASDESP"));
				nfe.setTot_vlpis(rs.getBigDecimal("TOT_VLPIS"));
				nfe.setTot_vlseguro(rs.getBigDecimal("TOT_VLSEGURO"));
				nfe.setTot_vlst(rs.getBigDecimal("TOT_VLST"));
				nfe.setTot_vltabela(rs.getBigDecimal("TOT_VLTABELA"));
				nfe.setTot_vltotal(rs.getBigDecimal("TOT_VLTOTAL"));

				nfe.setTotpeso(rs.getLong("TOTPESO"));
				nfe.setTotpesoliq(rs.getLong("TOTPESOLIQ"));

				nfe.setTpemissao(rs.getString("TPEMISSAO"));
				nfe.setTransp_frete(rs.getString("TRANSP_FRETE"));
				nfe.setTransp_qtvol(rs.getLong("TRANSP_QTVOL"));
				nfe.setUfdesembaraco(rs.getString("UFDESEMBARACO"));
				nfe.setUfplacatransp(rs.getString("UFPLACATRANSP"));

				nfe.setVfcpufdest(rs.getBigDecimal("VFCPUFDEST"));
				nfe.setVicmsufdest(rs.getBigDecimal("VICMSUFDEST"));
				nfe.setVicmsufremet(rs.getBigDecimal("VICMSUFREMET"));
				nfe.setVlfcp(rs.getBigDecimal("VLFCP"));
				nfe.setVlfcpst(rs.getBigDecimal("VLFCPST"));
				nfe.setVlfcpstret(rs.getBigDecimal("VLFCPSTRET"));
				nfe.setNfgarantia(rs.getString("NFGARANTIA"));
				nfe.setVlbaseicmgarantia(rs.getBigDecimal("VLBASEICMGARANTIA"));
				nfe.setVlicmgarantia(rs.getBigDecimal("VLICMGARANTIA"));
				nfe.setVlbasestgarantia(rs.getBigDecimal("VLBASESTGARANTIA"));
				nfe.setVlstgarantia(rs.getBigDecimal("VLSTGARANTIA"));
				nfe.setVlbaseipigarantia(rs.getBigDecimal("VLBASEIPIGARANTIA"));
				nfe.setVlipigarantia(rs.getBigDecimal("VLIPIGARANTIA"));
				
				nfe.setUsainfresptec(rs.getString("USAINFRESPTEC"));
				// IDCSRT is numeric with a default of 0, so it arrives here as the text "0" when
				// unset.
				nfe.setIdcsrt(rs.getString("IDCSRT"));
				nfe.setCsrt(rs.getString("CSRT"));
	
				list.add(nfe);
			}


		}
		finally
		{
			fechaObjetosBanco(con, rs, pstmt);		
			}

		
		
		return list;
		
	}
	
}
