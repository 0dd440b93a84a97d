package util;

import bean.ObjetoBoleto;

import classes.Boleto;
import classes.CReceber;
import classes.ConfiguracaoFV;
import classes.CxBanco;
import classes.Parametro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.tomcat.util.codec.binary.Base64;

import relatorios.GeradorRelatorio;

import rest.EnvioService;

public class BoletoUtil {

	/**
	 * Holds the service passed to the most recent gerarBoleto call. It is reassigned at the start
	 * of every call and read only inside gerarBoleto, so all callers share this one slot.
	 */
	private static EnvioService envioService;

	/**
	 * Returns an ObjetoBoleto holding one Boleto per processed installment, retorno "OK" and the
	 * customer e-mails, or a not-found message when the service returns null or an empty list.
	 * impressora "DPP350" adds a Base64 image of each slip, and enviarboletoemail "S" adds a PDF
	 * path. The banco argument itself is changed: its code fields lose punctuation and, for bank
	 * number 4, the carteira is remapped.
	 */
	public static ObjetoBoleto gerarBoleto(CxBanco banco, String codfilial, ConfiguracaoFV configFV, Long numvenda,
			EnvioService envio, Parametro parametro, String impressora) throws SQLException {

		ObjetoBoleto objboleto = new ObjetoBoleto();
		List<Boleto> lista = new ArrayList<Boleto>();

		GeradorRelatorio rel = new GeradorRelatorio();

		envioService = envio;

		// bancoaux is taken before the cleanup below and is the object handed to
		// popularDadosBoleto for the printed agency, account and carteira. The cleaned banco feeds
		// the code calculations and updateCReceber.
		CxBanco bancoaux = banco.clone();

		// Dots, slashes and hyphens are removed because the check-digit routines parse every
		// character as a digit; the account also drops an uppercase X. For example, "1234-5"
		// becomes "12345". Every one of these fields must be non-null at this point.
		banco.setProxnossonumbco(banco.getProxnossonumbco().replaceAll("[./-]", ""));
		banco.setNumag(banco.getNumag().replaceAll("[./-]", ""));
		banco.setNumconvenio(banco.getNumconvenio().replaceAll("[./-]", ""));
		banco.setNumconta(banco.getNumconta().replaceAll("[X./-]", ""));
		banco.setNumcarteira(banco.getNumcarteira().replaceAll("[./-]", ""));
		banco.setNumcarteira3(banco.getNumcarteira3().replaceAll("[./-]", ""));
		banco.setTipocob(banco.getTipocob().replaceAll("[./-]", ""));
		banco.setClassifboleto(banco.getClassifboleto().replaceAll("[./-]", ""));

		if (banco.getNumbco().equals("4")) {
			if (banco.getNumcarteira().equals("1"))
				banco.setNumcarteira("21");
			if (banco.getNumcarteira().equals("2"))
				banco.setNumcarteira("41");
			if (banco.getNumcarteira().equals("4"))
				banco.setNumcarteira("21");
			if (banco.getNumcarteira().equals("5"))
				banco.setNumcarteira("41");
			if (banco.getNumcarteira().equals("I"))
				banco.setNumcarteira("51");
		}
		List<CReceber> listaCreceber = envioService.listarCreceberBoleto(codfilial, numvenda);

		// count is the installment's position in listaCreceber and is passed to the report
		// generator. It also advances for skipped and failed installments, so it stays equal to
		// the list index.
		int count = 0;
		if (listaCreceber != null && !listaCreceber.isEmpty()) {

			for (CReceber cReceber : listaCreceber) {

				try {
					// An installment with codcli 1 produces no entry at all, not even an error
					// one, so lista can be shorter than listaCreceber.
					if (cReceber.getCodcli() != 1) {
						Integer nossoNumbco = 0;
						// A new sequence number is taken from the service only when no nosso
						// número is stored. Otherwise it stays 0, and the bank builders use the
						// stored number instead.
						if (cReceber.getNossonumbco() == null || cReceber.getNossonumbco().equals("")) {
							nossoNumbco = envioService.buscarProxNumBco(Long.valueOf(banco.getCodcxbco()));
						}
						// Every bank path derives the bar code's due-date factor from this date,
						// so an installment without one is reported as an error entry further
						// down.
						if (cReceber.getDtvenc() != null && !cReceber.getDtvenc().equals("")) {

							Boleto boleto = null;

							// A slip whose bar code or typeable line was already stored is rebuilt
							// from those values rather than recomputed.
							if ((cReceber.getCodbarra() != null && !cReceber.getCodbarra().equals(""))
									|| (cReceber.getLinhadig() != null && !cReceber.getLinhadig().equals(""))) {

								boleto = new Boleto();

								boleto.setNossoNumero(cReceber.getNossonumbco());
								boleto.setNumeroCodBarras(cReceber.getCodbarra());
								// Stripping all non-digits first lets the fixed offsets below work
								// whether the stored line was saved formatted or not. The line
								// must hold at least 33 digits. A null line with a stored bar code
								// throws into the catch block.
								boleto.setLinhaDigitavel(cReceber.getLinhadig().replaceAll("\\D*", ""));

								// Regroups the 47 digits as 5.5, 5.6 and 5.6 blocks, then the
								// single general check digit and the 14-digit due-date factor plus
								// amount, separated by spaces. The same grouping is repeated
								// inside each gerarDadosBoleto* method.
								String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
										+ boleto.getLinhaDigitavel().substring(5, 10) + " "
										+ boleto.getLinhaDigitavel().substring(10, 15) + "."
										+ boleto.getLinhaDigitavel().substring(15, 21) + " "
										+ boleto.getLinhaDigitavel().substring(21, 26) + "."
										+ boleto.getLinhaDigitavel().substring(26, 32) + " "
										+ boleto.getLinhaDigitavel().substring(32, 33) + " "
										+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());

								boleto.setLinhaDigitavel(linhadigitavel);
								// popularDadosBoleto reads configFV without a null check, so this
								// path needs a configuration.
								boleto = popularDadosBoleto(cReceber, boleto, bancoaux, configFV);

								boleto.setRetorno("OK");

							} else {
								// Both "001" and "1" select the Banco do Brasil builder. For a
								// bank number outside these four, boleto stays null and the next
								// call throws, which the catch turns into an ERRO entry.
								if (banco.getNumbco().equals("001") || banco.getNumbco().equals("1")) {
									boleto = gerarDadosBoletoBB(banco, nossoNumbco, cReceber);

								} else if (banco.getNumbco().equals("756")) {
									boleto = gerarDadosBoletoSicoob(banco, nossoNumbco, cReceber);
								} else if (banco.getNumbco().equals("748")) {
									boleto = gerarDadosBoletoSicredi(banco, nossoNumbco, cReceber);
								} else if (banco.getNumbco().equals("237")) {
									boleto = gerarDadosBoletoBradesco(banco, nossoNumbco, cReceber);
								}

								boleto = popularDadosBoleto(cReceber, boleto, bancoaux, configFV);
								boleto.setRetorno("OK");
							}

							// The generated values are stored through the service before any
							// rendering, so an image or PDF problem later does not affect what was
							// saved.
							envioService.updateCReceber(cReceber, boleto, banco);

							String nome = "";

							// Only for this printer is a per-installment report rendered to a file
							// and embedded. nome stays empty when the bank matches none of the
							// four branches.
							if (impressora != null && impressora.equals("DPP350")) {

								List<Boleto> listabol = new ArrayList<Boleto>();

								listabol.add(boleto);

								if (banco.getNumbco().equals("001") || banco.getNumbco().equals("1")) {
									nome = rel.gerarRelatorioBoleto(listabol, "reportBoletoBB2", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								} else if (banco.getNumbco().equals("756")) {
									nome = rel.gerarRelatorioBoleto(listabol, "reportBoletoSicoob", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								} else if (banco.getNumbco().equals("748")) {
									nome = rel.gerarRelatorioBoleto(listabol, "reportBoletoSicred", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								} else if (banco.getNumbco().equals("237")) {
									nome = rel.gerarRelatorioBoleto(listabol, "reportBoletoBradesco", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								}

								// retornarImagens reports failures as text starting with "ERRO :"
								// instead of throwing. That prefix, like an empty result, marks
								// the slip with an image error, but the slip is still added to the
								// list.
								String imagem = retornarImagens(nome);
								if (imagem != null && !imagem.equals("") && !imagem.startsWith("ERRO :")) {
									boleto.setImagem(imagem);
								} else {
									boleto.setRetorno("ERRO AO GERAR IMAGEM DO BOLETO");
								}
							}
							String pdf = "";
							// A PDF is rendered only when e-mail delivery is configured as "S".
							// The path is recorded only if a file actually exists at the returned
							// location.
							if (configFV != null && configFV.getEnviarboletoemail() != null
									&& configFV.getEnviarboletoemail().equals("S")) {
								List<Boleto> listabol = new ArrayList<Boleto>();
								listabol.add(boleto);

								if (banco.getNumbco().equals("001") || banco.getNumbco().equals("1")) {
									pdf = rel.gerarRelatorioBoletoPDF(listabol, "reportBoletoBB2Pdf", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								} else if (banco.getNumbco().equals("756")) {
									pdf = rel.gerarRelatorioBoletoPDF(listabol, "reportBoletoSicoobPdf",
											new HashMap<>(), String.valueOf(cReceber.getNumnota()), count,
											banco.getNumbco());
								} else if (banco.getNumbco().equals("748")) {
									pdf = rel.gerarRelatorioBoletoPDF(listabol, "reportBoletoSicredPdf", new HashMap<>(),
											String.valueOf(cReceber.getNumnota()), count, banco.getNumbco());
								} else if (banco.getNumbco().equals("237")) {
									pdf = rel.gerarRelatorioBoletoPDF(listabol, "reportBoletoBradescoPdf",
											new HashMap<>(), String.valueOf(cReceber.getNumnota()), count,
											banco.getNumbco());
								}

								File fpdf = new File(pdf);
								if (fpdf.exists()) {
									boleto.setPdf(fpdf.getAbsolutePath());
								}
							}
							lista.add(boleto);

							if (impressora != null && impressora.equals("DPP350")) {
								File f = new File(nome);
								f.exists();
							}

						} else {
							// An installment without a due date becomes an entry that carries only
							// the error text with its sale and installment numbers.
							Boleto bol = new Boleto();
							bol.setRetorno("PARCELA SEM DATA DE VENCIMENTO - VENDA: " + cReceber.getNumvenda() + "/"
									+ "PREST.:" + cReceber.getPrest());
							lista.add(bol);
						}
					}

				} catch (Exception e) {
					// Any exception for one installment, whether from parsing, a substring range
					// or the service, becomes an error entry with the message, and the loop
					// continues with the next installment.
					Boleto boleto = new Boleto();
					boleto.setRetorno("ERRO: " + e.getMessage() + "- VENDA: " + cReceber.getNumvenda() + "/" + "PREST.:"
							+ cReceber.getPrest());
					lista.add(boleto);
				}
				count++;
			}
			objboleto.setListaBoleto(lista);

			// E-mail addresses come from the first installment only. Null and empty fields among
			// its five are skipped, and the rest keep their order.
			CReceber cr = listaCreceber.get(0);
			List<String> emails = new ArrayList<>();
			if (cr.getEmail() != null && !cr.getEmail().equals(""))
				emails.add(cr.getEmail());
			if (cr.getEmail2() != null && !cr.getEmail2().equals(""))
				emails.add(cr.getEmail2());
			if (cr.getEmail3() != null && !cr.getEmail3().equals(""))
				emails.add(cr.getEmail3());
			if (cr.getEmail4() != null && !cr.getEmail4().equals(""))
				emails.add(cr.getEmail4());
			if (cr.getEmail5() != null && !cr.getEmail5().equals(""))
				emails.add(cr.getEmail5());

			// The overall retorno is "OK" even when individual entries hold errors, so callers
			// must check each Boleto's own retorno.
			objboleto.setRetorno("OK");
			objboleto.setEmails(emails);
			return objboleto;
		} else {
			objboleto.setRetorno("NAO FORAM ENCONTRADOS DADOS PARA GERAR O BOLETO!");
		}
		return objboleto;
	}

	/**
	 * Copies sale, customer and configuration data onto a Boleto whose codes are already set, and
	 * returns the same object. banco here is the copy taken before cleanup in gerarBoleto, so
	 * agency and account print as they were stored.
	 */
	private static Boleto popularDadosBoleto(CReceber cReceber, Boleto boleto, CxBanco banco,
			ConfiguracaoFV configFV) {

		boleto.setNomeBanco(banco.getNome());
		// The printed bank code carries a fixed check digit after a hyphen. For other bank numbers
		// codBanco is left unset.
		if (banco.getNumbco().equals("001") || banco.getNumbco().equals("1")) {
			boleto.setCodBanco("001-9");
		} else if (banco.getNumbco().equals("756")) {
			boleto.setCodBanco("756-0");
		} else if (banco.getNumbco().equals("748")) {
			boleto.setCodBanco("748-X");
		} else if (banco.getNumbco().equals("237")) {
			boleto.setCodBanco("237-2");
		}

		String localpagamento = configFV.getLocalPagamento();
		boleto.setLocalPagamentoPdf(configFV.getLocalPagamento());

		// Text longer than 63 characters is split after character 62 into the main and optional
		// payment-place lines. For example, 70 characters give lines of 62 and 8, while exactly 63
		// stays on one line. The PDF field always gets the whole text.
		if (localpagamento != null) {
			if (localpagamento.length() > 63) {
				String local1 = localpagamento.substring(0, 62);
				String local2 = localpagamento.substring(62, localpagamento.length());

				boleto.setLocalPagamento(local1);
				boleto.setLocalOpcionalPagamento(local2);
			} else {
				boleto.setLocalPagamento(configFV.getLocalPagamento());
			}
		} else {
			// With no configured text, the optional line is set to null and the main line is not
			// touched.
			boleto.setLocalOpcionalPagamento(localpagamento);
		}

		boleto.setVencimento(cReceber.getDtvenc());
		boleto.setCedente(cReceber.getFilial());
		boleto.setCnpjcpfcedente(Utils.retornarCPFCNPJMascara(Utils.normalizar(cReceber.getCpfcnpjfil())));

		// For bank 748 the cedente code joins that bank's own agency, posto and convenio fields
		// with dots. Every other bank shows agency and account separated by " / ".
		if (banco.getNumbco().equals("748")) {
			boleto.setAgenciaCodigoCedente(
					banco.getNumagsicredi() + "." + banco.getPosto() + "." + banco.getNumconveniosicredi());
		} else {
			boleto.setAgenciaCodigoCedente(banco.getNumag() + " / " + banco.getNumconta());
		}
		boleto.setDatadocumento(cReceber.getDtemissao());
		boleto.setNumeroDocumento(cReceber.getNumnota() + "-" + cReceber.getPrest());
		boleto.setEspecieDoc(configFV.getEspecie());
		boleto.setAceite(configFV.getAceite());
		boleto.setDataProcessameto(cReceber.getDthoje());
		boleto.setUsoDoBanco("");
		boleto.setCip(configFV.getCip());
		boleto.setCarteira(banco.getNumcarteira());
		boleto.setEspecieMoeda("R$");
		boleto.setQuantidade("");
		boleto.setCodvend(String.valueOf(cReceber.getCodvend()));
		boleto.setValor("");
		boleto.setValorDocumento(Utils.converterDoubleString(String.valueOf(cReceber.getValor())));
		// The instruction array always has seven slots, and the loop below copies slot i into
		// field i+1. Slots the builder did not fill pass null into their field.
		boleto.setInstrucoesCedente(retornarInstrucoesCedente(configFV, cReceber, banco, boleto));
		// 7 é o número de linhas
		for (int i = 0; i < boleto.getInstrucoesCedente().length; i++) {
			switch (i) {
			case 0:
				boleto.setInstrucaocedente1(boleto.getInstrucoesCedente()[0]);
				break;
			case 1:
				boleto.setInstrucaocedente2(boleto.getInstrucoesCedente()[1]);
				break;
			case 2:
				boleto.setInstrucaocedente3(boleto.getInstrucoesCedente()[2]);
				break;
			case 3:
				boleto.setInstrucaocedente4(boleto.getInstrucoesCedente()[3]);
				break;
			case 4:
				boleto.setInstrucaocedente5(boleto.getInstrucoesCedente()[4]);
				break;
			case 5:
				boleto.setInstrucaocedente6(boleto.getInstrucoesCedente()[5]);
				break;
			case 6:
				boleto.setInstrucaocedente7(boleto.getInstrucoesCedente()[6]);
				break;
			default:
				break;
			}
		}
		boleto.setDesconto(Utils.converterDoubleString(String.valueOf(cReceber.getVldesconto())));
		boleto.setDeducoes("");
		boleto.setMulta("");
		// Only bank 748 prints the installment's slip fee as acréscimos; the other banks leave the
		// field blank.
		if (banco.getNumbco().equals("748")) {
			boleto.setAcrescimos(Utils.converterDoubleString(String.valueOf(cReceber.getVltxboleto())));
		} else {
			boleto.setAcrescimos("");
		}
		boleto.setValorCobrado("");
		// Null payer fields become empty strings before they reach the report.
		boleto.setSacadoNome(cReceber.getCliente() == null ? "" : cReceber.getCliente());
		boleto.setSacadoEndereco(cReceber.getEndercob() == null ? "" : cReceber.getEndercob());
		boleto.setSacadoCep(cReceber.getCepcob() == null ? "" : cReceber.getCepcob());
		boleto.setSacadoCidade(cReceber.getCidadecob() == null ? "" : cReceber.getCidadecob());
		boleto.setSacadoBairro(cReceber.getBairrocob() == null ? "" : cReceber.getBairrocob());
		boleto.setSacadoUF(cReceber.getEstadocob() == null ? "" : cReceber.getEstadocob());
		boleto.setSacadoCnpj(cReceber.getCpfcnpj() == null ? "" : cReceber.getCpfcnpj());
		boleto.setCodcli(String.valueOf(cReceber.getCodcli()));

		return boleto;

	}

	/**
	 * Builds the seven instruction lines for the slip. With daily interest enabled, slot 0 holds
	 * the interest line and free text starts at slot 1; otherwise free text starts at slot 0.
	 * Bank-specific reference lines are written last into fixed slots, so they replace whatever
	 * free text or protest line had reached those slots.
	 */
	private static String[] retornarInstrucoesCedente(ConfiguracaoFV configFV, CReceber cReceber, CxBanco banco,
			Boleto bol) {
		String[] instrucoes = new String[7];

		if (configFV.getCobrajuromora() != null && configFV.getCobrajuromora().equals("S")) {
			String instrucoesmora = "COBRAR MORA DIARIA DE R$ "
					+ Utils.converterDoubleString(String.valueOf(cReceber.getTxjurodiario()));

			instrucoes[0] = instrucoesmora;

			String instrucoesgerais = configFV.getInstrucoescedente();
			// Free text over 82 characters is cut into 82-character pieces, one per slot, and the
			// protest line follows them. For 200 characters: 200/82 = 2 with remainder 36, so num
			// = 3 pieces of 82, 82 and 36 go into slots 1–3, and the protest line goes into slot
			// 4. At most 5 pieces (410 characters) fit here; more would index past the array and
			// throw.
			if (instrucoesgerais != null && instrucoesgerais.length() > 82) {
				int count = 1;
				Integer max = 82;
				Integer num = instrucoesgerais.length() / max;
				num = num + (instrucoesgerais.length() % max != 0 ? 1 : 0);
				// Each pass takes the first 82 characters and drops them from instrucoesgerais.
				// The last pass takes whatever remains, which is between 1 and 82 characters.
				for (int i = 0; i < num; i++) {
					instrucoes[count] = instrucoesgerais.substring(0,
							i == num - 1 ? instrucoesgerais.length() : max);
					if (i != num - 1) {
						instrucoesgerais = instrucoesgerais.substring(max, instrucoesgerais.length());
					}
					count++;
				}
				instrucoes[count] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			} else if (instrucoesgerais != null && instrucoesgerais.length() > 0) {
				instrucoes[1] = instrucoesgerais;
				instrucoes[2] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			} else if (banco.getNumbco().equals("237")) {
				instrucoes[1] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			}

			// The 748 reference line reads bol.getNossoNumero(), so the bank builder must have set
			// it before popularDadosBoleto calls this method, which both paths in gerarBoleto do.
			if (banco.getNumbco().equals("748")) {
				instrucoes[6] = "NUM.NOTA: " + cReceber.getNumnota() + "     VEND: " + cReceber.getCodvend()
						+ "     QT.PARCELAS: " + cReceber.getPrest() + "/" + cReceber.getPresttot() + "     "
						+ banco.getNumag() + "/" + banco.getNumconta() + "    " + bol.getNossoNumero() + "    "
						+ cReceber.getFilial();
			} else if (banco.getNumbco().equals("237")) {
				// Bank 237 fills slots 4 to 6 and uses the installment's stored nossonumbco rather
				// than the one on the boleto.
				instrucoes[4] = "NUM.MAPA: " + cReceber.getNumcar() + "     VEND: " + cReceber.getCodvend();
				instrucoes[5] = "NUM.FISCAL: " + cReceber.getNumnota() + " " + cReceber.getPrest()
						+ "                            ACR\u00c9SCIMO REF. A TARIFA BANC\u00c1RIA";

				instrucoes[6] = "    " + banco.getNumag() + "   " + banco.getNumconta() + "    "
						+ cReceber.getNossonumbco() + "     " + cReceber.getFilial();
			} else {
				instrucoes[6] = "NUM.NOTA: " + cReceber.getNumnota() + "     VEND: " + cReceber.getCodvend()
						+ "     QT.PARCELAS: " + cReceber.getPrest() + "/" + cReceber.getPresttot();
			}

		} else {
			// Without interest the same chunking starts at slot 0. Up to 6 pieces (492 characters)
			// plus the protest line fill slots 0–6 exactly.
			String instrucoesgerais = configFV.getInstrucoescedente();
			if (instrucoesgerais != null && instrucoesgerais.length() > 82) {
				int count = 0;
				Integer max = 82;
				Integer num = instrucoesgerais.length() / max;
				num = num + (instrucoesgerais.length() % max != 0 ? 1 : 0);
				for (int i = 0; i < num; i++) {
					instrucoes[count] = instrucoesgerais.substring(0,
							i == num - 1 ? instrucoesgerais.length() : max);
					if (i != num - 1) {
						instrucoesgerais = instrucoesgerais.substring(max, instrucoesgerais.length());
					}
					count++;
				}
				instrucoes[count] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			} else if (instrucoesgerais != null && instrucoesgerais.length() > 0) {
				instrucoes[0] = instrucoesgerais;
				instrucoes[1] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			} else if (banco.getNumbco().equals("237")) {
				instrucoes[0] = "PROTESTAR 5 DIAS APOS O VENCIMENTO";
			}

			// Same bank-specific reference lines as in the interest branch above.
			if (banco.getNumbco().equals("748")) {
				instrucoes[6] = "NUM.NOTA: " + cReceber.getNumnota() + "     VEND: " + cReceber.getCodvend()
						+ "     QT.PARCELAS: " + cReceber.getPrest() + "/" + cReceber.getPresttot() + "     "
						+ banco.getNumag() + "/" + banco.getNumconta() + "    " + bol.getNossoNumero() + "    "
						+ cReceber.getFilial();

			} else if (banco.getNumbco().equals("237")) {
				instrucoes[4] = "NUM.MAPA: " + cReceber.getNumcar() + "     VEND: " + cReceber.getCodvend();
				instrucoes[5] = "NUM.FISCAL: " + cReceber.getNumnota() + " " + cReceber.getPrest()
						+ "                            ACR\u00c9SCIMO REF. A TARIFA BANC\u00c1RIA";

				instrucoes[6] = "    " + banco.getNumag() + "   " + banco.getNumconta() + "    "
						+ cReceber.getNossonumbco() + "     " + cReceber.getFilial();
			} else {
				instrucoes[6] = "NUM.NOTA: " + cReceber.getNumnota() + "     VEND: " + cReceber.getCodvend()
						+ "     QT.PARCELAS: " + cReceber.getPrest() + "/" + cReceber.getPresttot();
			}

		}
		return instrucoes;
	}

	/*
	 * Banco Do Brasil
	 */
	public static Boleto gerarDadosBoletoBB(CxBanco banco, Integer nossonumbco, CReceber cReceber) throws ParseException {

		// For the Banco do Brasil builder, a stored nosso número is used without punctuation;
		// otherwise one is built from nossonumbco and the convenio. Both paths then derive the bar
		// code, the 47-digit typeable line and its printed grouping, and echo the line to standard
		// output.
		Boleto boleto = new Boleto();

		if (cReceber.getNossonumbco() != null && !cReceber.getNossonumbco().equals("")) {

			String nossonumero = cReceber.getNossonumbco().replaceAll("[./-]", "");
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras001(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(calcularLinhaDigitavel001(boleto.getNumeroCodBarras(), cReceber));
			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);

		} else {

			String nossonumero = calcularNossoNumero001(nossonumbco, banco);
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras001(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(calcularLinhaDigitavel001(boleto.getNumeroCodBarras(), cReceber));
			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);
		}

		return boleto;
	}

	/*
	 * Bradesco
	 */
	public static Boleto gerarDadosBoletoBradesco(CxBanco banco, Integer nossonumbco, CReceber cReceber)
			throws ParseException {

		// Same flow as the Banco do Brasil builder, using the 237 nosso-número, bar-code and
		// typeable-line routines.
		Boleto boleto = new Boleto();

		if (cReceber.getNossonumbco() != null && !cReceber.getNossonumbco().equals("")) {

			String nossonumero = cReceber.getNossonumbco().replaceAll("[./-]", "");
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras237(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(
					calcularLinhaDigitavel237(boleto.getNumeroCodBarras(), cReceber, nossonumero));

			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);

		} else {

			String nossonumero = calcularNossoNumero237(nossonumbco, banco);
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras237(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(
					calcularLinhaDigitavel237(boleto.getNumeroCodBarras(), cReceber, nossonumero));

			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);
		}
		return boleto;

	}

	/*
	 * Sicoob
	 */

	public static Boleto gerarDadosBoletoSicoob(CxBanco banco, Integer nossonumbco, CReceber cReceber)
			throws ParseException {

		// With a stored nosso número, the stored text with its punctuation is displayed and passed
		// to the bar-code builder, which cuts characters 14 to 23 from it; the digit-only form
		// feeds the typeable line. Without one, a new number is computed, and the displayed number
		// is then replaced by a short form read back from the typeable line. This branch prints
		// its groups with two spaces between them.
		Boleto boleto = new Boleto();

		if (cReceber.getNossonumbco() != null && !cReceber.getNossonumbco().equals("")) {

			String nossonumero = cReceber.getNossonumbco().replaceAll("[./-]", "");
			boleto.setNossoNumero(cReceber.getNossonumbco());

			boleto.setNumeroCodBarras(calcularCodBarras756(banco.getNumbco(), banco, cReceber, cReceber.getNossonumbco()));

			boleto.setLinhaDigitavel(calcularLinhaDigitavel756(boleto.getNumeroCodBarras(), cReceber, nossonumero));

			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);
		} else {

			String nossonumero = calcularNossoNumero756(nossonumbco, banco);
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras756(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(calcularLinhaDigitavel756(boleto.getNumeroCodBarras(), cReceber, nossonumero));
			// Before formatting, campo3 starts at index 21, and its first seven characters are the
			// last seven nosso-número digits. So indexes 21 to 26 are the last six sequence digits
			// and index 27 is the check digit. Integer.valueOf drops leading zeros: sequence
			// 0000123 with check digit d displays as "123-d".
			String vsNossoNumeroBco = boleto.getLinhaDigitavel().substring(21, 27);
			vsNossoNumeroBco = Integer.valueOf(vsNossoNumeroBco) + "-"
					+ boleto.getLinhaDigitavel().substring(27, 28);
			boleto.setNossoNumero(vsNossoNumeroBco);

			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + "  " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + "  "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ "  " + boleto.getLinhaDigitavel().substring(32, 33) + "  "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);

		}

		return boleto;
	}

	/**
	 * A stored nosso número is displayed as stored and used without punctuation for the codes.
	 * Otherwise a number in yy/2nnnnn-d form is computed. Both paths format the typeable line with
	 * single spaces.
	 */
	public static Boleto gerarDadosBoletoSicredi(CxBanco banco, Integer nossonumbco, CReceber cReceber)
			throws ParseException {

		Boleto boleto = new Boleto();

		if (cReceber.getNossonumbco() != null && !cReceber.getNossonumbco().equals("")) {

			String nossonumero = cReceber.getNossonumbco().replaceAll("[./-]", "");
			boleto.setNossoNumero(cReceber.getNossonumbco());
			boleto.setNumeroCodBarras(calcularCodBarras748(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(calcularLinhaDigitavel748(boleto.getNumeroCodBarras(), cReceber, nossonumero));

			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);

			boleto.setLinhaDigitavel(linhadigitavel);

		} else {

			String nossonumero = calcularNossoNumero748(nossonumbco, banco);
			boleto.setNossoNumero(nossonumero);
			boleto.setNumeroCodBarras(calcularCodBarras748(banco.getNumbco(), banco, cReceber, nossonumero));
			boleto.setLinhaDigitavel(calcularLinhaDigitavel748(boleto.getNumeroCodBarras(), cReceber, nossonumero));
			String linhadigitavel = boleto.getLinhaDigitavel().substring(0, 5) + "."
					+ boleto.getLinhaDigitavel().substring(5, 10) + " " + boleto.getLinhaDigitavel().substring(10, 15)
					+ "." + boleto.getLinhaDigitavel().substring(15, 21) + " "
					+ boleto.getLinhaDigitavel().substring(21, 26) + "." + boleto.getLinhaDigitavel().substring(26, 32)
					+ " " + boleto.getLinhaDigitavel().substring(32, 33) + " "
					+ boleto.getLinhaDigitavel().substring(33, boleto.getLinhaDigitavel().length());
			System.out.println(linhadigitavel);
			boleto.setLinhaDigitavel(linhadigitavel);

		}

		return boleto;
	}

	/**
	 * A 7-digit convenio gives the convenio plus the sequence padded to 10, which is 17 digits
	 * with no check digit. Any other convenio gives 6 + 5 digits, a hyphen and a modulo-11 digit.
	 * For example, convenio 123456 and sequence 7 give 12345600007. Weights 9 down to 2 from the
	 * right sum to 160, and 160 mod 11 = 6, so the result is 12345600007-6.
	 */
	public static String calcularNossoNumero001(Integer proxnumbco, CxBanco banco) {

		String nossonumero = "";
		if (banco.getNumconvenio().length() == 7) {

			nossonumero = Utils.lpadTo(banco.getNumconvenio(), 7, '0') + Utils.lpadTo(String.valueOf(proxnumbco), 10, '0');

		} else {
			nossonumero = Utils.lpadTo(banco.getNumconvenio(), 6, '0') + Utils.lpadTo(String.valueOf(proxnumbco), 5, '0');
			String dv001 = modulo11NossoNumero001(nossonumero, 9);
			nossonumero = nossonumero + "-" + dv001;
		}
		return nossonumero;

	}

	/**
	 * The sequence is padded to 11 digits, and its check digit is computed over carteira followed
	 * by the number. For carteira 09 and sequence 1, weights 2–7 from the right give 1×2 + 9×7 =
	 * 65. Then 65 mod 11 = 10 and 11 − 10 = 1, so the result is 00000000001-1.
	 */
	public static String calcularNossoNumero237(Integer proxnumbco, CxBanco banco) {

		String nossonumero = "";

		nossonumero = Utils.lpadTo(String.valueOf(proxnumbco), 11, '0');

		String dv237 = calculoDvModulo11_237(nossonumero, banco.getNumcarteira());

		return nossonumero + "-" + dv237;

	}

	/**
	 * The first four agency characters, the convenio padded to 10 and the sequence padded to 7
	 * make 21 digits, followed by a hyphen and the check digit. The agency needs at least four
	 * characters or substring throws. Characters 14 to 22 of the result are sequence, hyphen and
	 * digit, and calcularCodBarras756 cuts exactly those out.
	 */
	public static String calcularNossoNumero756(Integer proxnumbco, CxBanco banco) {

		String nossonumero = "";
		nossonumero = banco.getNumag().substring(0, 4) + Utils.lpadTo(banco.getNumconvenio(), 10, '0')
				+ Utils.lpadTo(String.valueOf(proxnumbco), 7, '0');

		String dv756 = calcularDvModulo11_756(nossonumero);

		return nossonumero + "-" + dv756;

	}

	/**
	 * The check digit covers agency (4), posto (2), convenio (5), the two-digit year, a fixed 2
	 * and the sequence (5), but only year, 2, sequence and digit are returned. For sequence 42 the
	 * result is yy/200042-d. The year is read from the system clock at call time.
	 */
	public static String calcularNossoNumero748(Integer proxnumbco, CxBanco banco) {

		String nossonumero = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy");
		String ano = simpleDateFormat.format(new Date());

		nossonumero = Utils.lpadTo(banco.getNumag(), 4, '0') + Utils.lpadTo(banco.getPosto(), 2, '0')
				+ Utils.lpadTo(banco.getNumconvenio(), 5, '0') + ano + "2" + Utils.lpadTo(String.valueOf(proxnumbco), 5, '0');

		String dv748 = calcularDVModulo11_748(nossonumero, 2);

		nossonumero = ano + "/" + "2" + Utils.lpadTo(String.valueOf(proxnumbco), 5, '0') + "-" + dv748;

		return nossonumero;

	}

	/**
	 * Digits are weighted from the right, starting at base and falling to 2, then restarting at
	 * base; with base 9 that is 9, 8, …, 2, 9, 8, …. The remainder of the sum by 11 is the digit
	 * itself, with 10 written as X. Any character that is not a decimal digit makes
	 * Integer.valueOf throw.
	 */
	public static String modulo11NossoNumero001(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		BigDecimal vDivisao = null;
		BigDecimal resto = null;
		Integer multiplicador = base;
		BigDecimal soma = new BigDecimal(0);
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma.add(new BigDecimal(numero * multiplicador));
			if (multiplicador == 2)
				multiplicador = base;
			else
				multiplicador = multiplicador - 1;
		}
		// The sum is divided by 11 rounding down, and the remainder is the sum minus 11 times that
		// quotient. The same quotient-and-subtract scheme, using Utils.truncar on a Double,
		// appears in the other modulo-11 routines.
		vDivisao = soma.divide(new BigDecimal(11), RoundingMode.DOWN);
		vDivisao = Utils.truncarBigDecimal(String.valueOf(vDivisao), 0);
		resto = soma.subtract(vDivisao.multiply(new BigDecimal(11)));
		if (resto.equals(new BigDecimal(10))) {
			dv = "X";
		} else if (resto.equals(new BigDecimal(0))) {
			dv = "0";
		} else {
			dv = String.valueOf(resto);
		}

		return dv;

	}

	/**
	 * Concatenates bank, currency 9, the due-date factor (4), the amount in cents (10) and a
	 * 25-digit free field, then inserts the general check digit at index 4. That gives 44 digits
	 * when every part has its nominal width. The due date must be in dd/MM/yyyy form.
	 */
	public static String calcularCodBarras001(String numbco, CxBanco cxbanco, CReceber cReceber, String nossonumero)
			throws ParseException {

		StringBuffer codbarras = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// The due-date factor is the difference Utils.calculeDiferencaEmDias returns between this
		// fixed base date and the due date, padded to 4 digits. The other bar-code builders repeat
		// the same step.
		Date dataBase = dateFormat.parse("07/10/1997");
		String banco = numbco;
		if (banco.equals("1"))
			banco = "001";
		// Agency and account each drop their last character before padding to 4 and 8 digits. An
		// empty field contributes nothing and pads to zeros.
		String agContaBB = Utils.lpadTo(
				cxbanco.getNumag().substring(0, cxbanco.getNumag().length() > 0 ? cxbanco.getNumag().length() - 1 : 0),
				4, '0') + Utils.lpadTo(cxbanco.getNumconta().substring(0,
						cxbanco.getNumconta().length() > 0 ? cxbanco.getNumconta().length() - 1 : 0), 8, '0');
		codbarras.append(banco);
		codbarras.append("9");
		Long fatorVencto = Utils.calculeDiferencaEmDias(dataBase,
				(cReceber.getDtvenc() != null && !cReceber.getDtvenc().equals("")) ? dateFormat.parse(cReceber.getDtvenc())
						: null);
		codbarras.append(Utils.lpadTo(String.valueOf(fatorVencto), 4, '0'));
		// After truncarBigDecimal removes the decimal places, the amount is written in cents:
		// 123.45 becomes 12345, padded to 0000012345.
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);
		codbarras.append(Utils.lpadTo(valortrunc, 10, '0'));

		// A 7-digit convenio uses six zeros, the 17-digit nosso número and the carteira. Otherwise
		// the free field is nosso número (11), agency plus account (12) and carteira (2). Both add
		// up to 25.
		if (cxbanco.getNumconvenio().length() == 7) {
			codbarras.append("000000");
			codbarras.append(nossonumero);
			codbarras.append(Utils.lpadTo(cxbanco.getNumcarteira(), 2, '0'));
		} else {
			codbarras.append(Utils.lpadTo(nossonumero, 11, '0'));
			codbarras.append(Utils.lpadTo(agContaBB, 12, '0'));
			codbarras.append(Utils.lpadTo(cxbanco.getNumcarteira(), 2, '0'));
		}
		// The digit is computed over the 43 characters before insertion, using weights 2 to 9 from
		// the right, and is then placed right after bank and currency.
		String dv = calculoDvModulo11_001(codbarras.toString(), 9);

		String codbarraretorno = codbarras.toString().substring(0, 4) + dv
				+ codbarras.toString().substring(4, codbarras.length());

		return codbarraretorno;
	}

	/**
	 * After the 18-digit common prefix comes a 25-digit free field: carteira (1), the first four
	 * agency characters, carteira3 (2), convenio (7), eight nosso-número digits and the
	 * installment number (3). The general digit is then inserted at index 4.
	 */
	public static String calcularCodBarras756(String numbco, CxBanco cxbanco, CReceber cReceber, String nossonumero)
			throws ParseException {

		StringBuffer codbarras = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date dataBase = dateFormat.parse("07/10/1997");
		String banco = numbco;

		codbarras.append(banco);
		codbarras.append("9");
		Long fatorVencto = Utils.calculeDiferencaEmDias(dataBase,
				(cReceber.getDtvenc() != null && !cReceber.getDtvenc().equals("")) ? dateFormat.parse(cReceber.getDtvenc())
						: null);
		codbarras.append(Utils.lpadTo(String.valueOf(fatorVencto), 4, '0'));
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);
		codbarras.append(Utils.lpadTo(valortrunc, 10, '0'));

		codbarras.append(Utils.lpadTo(cxbanco.getNumcarteira(), 1, '0'));
		codbarras.append(Utils.lpadTo(
				cxbanco.getNumag().substring(0, cxbanco.getNumag().length() > 0 ? 4 : 0), 4, '0'));
		codbarras.append(Utils.lpadTo(cxbanco.getNumcarteira3(), 2, '0'));

		codbarras.append(Utils.lpadTo(cxbanco.getNumconvenio(), 7, '0'));

		// For a computed nosso número, characters 14 to 22 are the 7-digit sequence, the hyphen
		// and the check digit, which leave 8 digits once the hyphen is removed. A stored number
		// shorter than 23 characters throws here.
		String nossonum = (nossonumero.length() > 0 ? nossonumero.substring(14, 23).replaceAll("[./-]", "") : "");
		codbarras.append(Utils.lpadTo(nossonum, 8, '0'));

		// The installment number fills the last three positions, so installment 2 becomes 002.
		// calcularLinhaDigitavel756 copies these three digits into campo3.
		codbarras.append(Utils.lpadTo(String.valueOf(cReceber.getPrest()), 3, '0'));

		String dv = calculoDvModulo11Codbarras_756(codbarras.toString(), 9);

		String codbarraretorno = codbarras.toString().substring(0, 4) + dv
				+ codbarras.toString().substring(4, codbarras.length());

		System.out.println(codbarraretorno);

		return codbarraretorno;
	}

	/**
	 * The free field is 11, the nosso-número digits, agency (4), posto (2), convenio (5) and 10,
	 * followed by its own modulo-11 digit. For a computed nosso número that is 24 + 1 = 25 digits.
	 * The general digit is then computed over the whole string.
	 */
	public static String calcularCodBarras748(String numbco, CxBanco cxbanco, CReceber cReceber, String nossonumero)
			throws ParseException {

		StringBuffer codbarras = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date dataBase = dateFormat.parse("07/10/1997");
		String banco = numbco;

		// cálculo do fator de vencimento
		Long fatorVencto = Utils.calculeDiferencaEmDias(dataBase,
				(cReceber.getDtvenc() != null && !cReceber.getDtvenc().equals("")) ? dateFormat.parse(cReceber.getDtvenc())
						: null);
		String numero_mod11 = "11" + nossonumero.replaceAll("[./-]", "") + Utils.lpadTo(cxbanco.getNumag(), 4, '0')
				+ Utils.lpadTo(cxbanco.getPosto(), 2, '0') + Utils.lpadTo(cxbanco.getNumconvenio(), 5, '0') + "10";
		String dv = calcularDVModulo11_748(numero_mod11, 2);

		codbarras.append(banco);
		codbarras.append("9");
		// vencimento
		codbarras.append(Utils.lpadTo(String.valueOf(fatorVencto), 4, '0'));

		// valor
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);
		codbarras.append(Utils.lpadTo(valortrunc, 10, '0'));

		codbarras.append(numero_mod11 + dv);

		// The general digit is computed over the 43 characters before any digit is inserted.
		// calcularDVModulo11_748 returns 0 to 9, and a 0 is replaced by 1 on the next line.
		dv = calcularDVModulo11_748(codbarras.toString(), 2);

		if (dv.equals("0") || (Integer.valueOf(dv) > 9))
			dv = "1";

		// Index 4 onward of the buffer begins with the due-date factor, so the result reads bank,
		// 9, digit and then the rest. This requires a three-character bank number.
		String codbarraretorno = banco + "9" + dv + codbarras.toString().substring(4, codbarras.length());

		System.out.println(codbarraretorno);

		return codbarraretorno;
	}

	/**
	 * The free field is the first four agency characters, carteira (2), the first 11 nosso-número
	 * characters, the account without its last character padded to 7, and a trailing 0, which
	 * makes 25 digits. An empty account makes substring(0, length − 1) throw.
	 */
	public static String calcularCodBarras237(String numbco, CxBanco cxbanco, CReceber cReceber, String nossonumero)
			throws ParseException {

		StringBuffer codbarras = new StringBuffer();
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		Date dataBase = dateFormat.parse("07/10/1997");
		String banco = numbco;
		Integer tamanhoConta = 0;
		tamanhoConta = cxbanco.getNumconta().length();
		String conta237 = cxbanco.getNumconta().substring(0, (tamanhoConta - 1));

		codbarras.append(banco);
		codbarras.append("9");
		Long fatorVencto = Utils.calculeDiferencaEmDias(dataBase,
				(cReceber.getDtvenc() != null && !cReceber.getDtvenc().equals("")) ? dateFormat.parse(cReceber.getDtvenc())
						: null);
		codbarras.append(Utils.lpadTo(String.valueOf(fatorVencto), 4, '0'));

		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);
		codbarras.append(Utils.lpadTo(valortrunc, 10, '0'));

		codbarras.append(Utils.lpadTo(
				cxbanco.getNumag().substring(0, cxbanco.getNumag().length() > 0 ? 4 : 0), 4, '0'));

		codbarras.append(Utils.lpadTo(cxbanco.getNumcarteira(), 2, '0'));

		// Only the 11 characters before the hyphen are used, so the nosso-número check digit,
		// which can be P, does not enter the bar code.
		codbarras.append((nossonumero.length() > 0 ? nossonumero.substring(0, 11).replaceAll("[./-]", "") : ""));

		codbarras.append(Utils.lpadTo(conta237, 7, '0'));
		codbarras.append("0");

		// As for the other banks, the digit goes right after bank and currency.
		String dv = calculoDvModulo11Codbarras_237(codbarras.toString(), 9);
		String codbarraretorno = codbarras.toString().substring(0, 4) + dv
				+ codbarras.toString().substring(4, codbarras.length());

		System.out.println(codbarraretorno);

		return codbarraretorno;

	}

	/**
	 * Weights run from 2 up to base from the rightmost digit and then restart at 2. With remainder
	 * r of the sum by 11, r = 0, 1 or 10 gives 1; otherwise the digit is 11 − r, so r = 3 gives 8.
	 * The result is always between 1 and 9.
	 */
	public static String calculoDvModulo11_001(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		Integer multiplicador = 2;
		Double vDivisao = null;
		Double resto = null;
		Double soma = 0D;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma + (numero * multiplicador);
			if (multiplicador == base)
				multiplicador = 2;
			else
				multiplicador = multiplicador + 1;
		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = soma - (vDivisao * 11);
		if (resto.doubleValue() == 0 || resto.doubleValue() == 1 || (resto > 9)) {
			dv = "1";
		} else {
			dv = String.valueOf(new BigDecimal(11 - resto.doubleValue()));
		}

		return dv;

	}

	/**
	 * Each digit is weighted by the digit at the same position, counted from the left, of the
	 * constant 3197 repeated. Input longer than the 21-character constant makes substring throw. A
	 * remainder of 0 or 1 gives 0; otherwise the digit is 11 − r.
	 */
	public static String calcularDvModulo11_756(String palavra) {

		String dv = "";
		String numeroStr = "";
		String strconst = "";
		String constante = "319731973197319731973";
		Double vDivisao = null;
		Double resto = null;
		Double soma = 0D;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			strconst = constante.substring(i - 1, i);
			Integer multiplicador = Integer.valueOf(strconst);
			soma = soma + (numero * multiplicador);
		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = soma - (vDivisao * 11);
		if (resto.doubleValue() == 1 || resto.doubleValue() == 0) {
			dv = "0";
		} else {
			dv = String.valueOf(new BigDecimal(11 - resto.doubleValue()));
		}

		return dv;

	}

	/**
	 * The carteira is prefixed to the number, and weights 2 to 7 are applied from the right,
	 * restarting at 2 after 7. A remainder of 1 gives the letter P, 0 gives 0, and any other
	 * remainder r gives 11 − r.
	 */
	public static String calculoDvModulo11_237(String palavra, String carteira) {

		String dv = "";
		String numeroStr = "";
		String palavraComCarteira = "";
		Integer multiplicador = 2;
		Double vDivisao = null;
		Double resto = null;
		Double soma = 0D;
		Integer posicao = carteira.length() + palavra.length();
		palavraComCarteira = carteira + palavra;
		for (int i = posicao; i > 0; i--) {
			numeroStr = palavraComCarteira.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma + (numero * multiplicador);
			multiplicador = multiplicador + 1;
			if (multiplicador == 8)
				multiplicador = 2;
		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = soma - (vDivisao * 11);
		if (resto.doubleValue() == 1) {
			dv = "P";
		} else if (resto.doubleValue() == 0) {
			dv = "0";
		} else {
			dv = String.valueOf(new BigDecimal(11 - resto.doubleValue()));
		}

		return dv;

	}

	/**
	 * Used twice on the Sicredi path, once for the nosso número and once for the bar code. Weights
	 * start at base and rise to 9 from the right, then restart at 2. When 11 − r is above 9 (r = 0
	 * or 1) the result is 0; otherwise it is 11 − r, so the result is always 0 to 9.
	 */
	public static String calcularDVModulo11_748(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		String strconst = "";
		Double vDivisao = 0D;
		Double resto = 0D;
		Integer multiplicador = base;
		Double soma = 0D;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {

			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma + (numero * multiplicador);
			if (multiplicador == 9) {
				multiplicador = 2;
			} else {
				multiplicador = multiplicador + 1;
			}

		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = vDivisao * 11;
		Double digito = soma - resto;
		digito = 11 - digito;

		if (digito > 9) {
			dv = "0";
		} else if (digito.doubleValue() == 0) {
			dv = "0";
		} else {
			dv = String.valueOf(new BigDecimal(digito.doubleValue()));
		}

		return dv;
	}

	/**
	 * Weights run from 2 up to base from the right, restarting at 2. A remainder of 0, 1 or 10
	 * gives 1; otherwise the digit is 11 − r, so 0 never appears.
	 */
	public static String calculoDvModulo11Codbarras_756(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		Integer multiplicador = 2;
		Double vDivisao = null;
		Double resto = null;
		Double soma = 0D;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma + (numero * multiplicador);
			if (multiplicador == base)
				multiplicador = 2;
			else
				multiplicador = multiplicador + 1;
		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = soma - (vDivisao * 11);
		if (resto.doubleValue() == 10 || resto.doubleValue() == 1 || resto.doubleValue() == 0) {
			dv = "1";
		} else {
			dv = String.valueOf(new BigDecimal(11 - resto.doubleValue()));
		}

		return dv;

	}

	/**
	 * Uses the same rule as calculoDvModulo11_001: weights 2 up to base, and a remainder of 0, 1
	 * or above 9 gives 1; otherwise the digit is 11 − r.
	 */
	public static String calculoDvModulo11Codbarras_237(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		Integer multiplicador = 2;
		Double vDivisao = null;
		Double resto = null;
		Double soma = 0D;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			numeroStr = palavra.substring(i - 1, i);
			Integer numero = Integer.valueOf(numeroStr);
			soma = soma + (numero * multiplicador);
			if (multiplicador == base)
				multiplicador = 2;
			else
				multiplicador = multiplicador + 1;
		}
		vDivisao = soma / 11;
		vDivisao = Utils.truncar(String.valueOf(vDivisao), 0);
		resto = soma - (vDivisao * 11);
		if (resto.doubleValue() == 0 || resto.doubleValue() == 1 || (resto > 9)) {
			dv = "1";
		} else {
			dv = String.valueOf(new BigDecimal(11 - resto.doubleValue()));
		}

		return dv;

	}

	/**
	 * campo1 is bank and currency plus the first five free-field digits and a modulo-10 digit.
	 * campo2 and campo3 are the next two 10-digit free-field blocks, each with its own modulo-10
	 * digit. campo4 is the bar code's general digit, and campo5 is the due-date factor plus the
	 * amount in cents: 10 + 11 + 11 + 1 + 14 = 47 digits.
	 */
	public static String calcularLinhaDigitavel001(String codbarras, CReceber cReceber) {

		String linhadigitavel = "";
		String campo1 = "";
		String campo2 = "";
		String campo3 = "";
		String campo4 = "";
		String campo5 = "";
		// Campo1
		campo1 += codbarras.substring(0, 4);// banco e moeda
		// Offsets refer to the bar code with its digit already at index 4, so the free field
		// starts at index 19.
		campo1 += codbarras.substring(19, 24);
		campo1 += calculoDvModulo10(campo1, 2);

		// Campo2
		campo2 = codbarras.substring(24, 34);
		campo2 += calculoDvModulo10(campo2, 2);

		// Campo3
		campo3 = codbarras.substring(34, 44);
		campo3 += calculoDvModulo10(campo3, 2);

		// Campo4
		campo4 = codbarras.substring(4, 5);

		// Campo5
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);

		// The amount is recomputed from the installment instead of read from bar-code positions
		// 9–18. For a bar code built from the same installment, both give the same 10 digits.
		campo5 = codbarras.substring(5, 9) + Utils.lpadTo(valortrunc, 10, '0');

		linhadigitavel = campo1 + campo2 + campo3 + campo4 + campo5;

		return linhadigitavel;
	}

	/**
	 * campo1, campo4 and campo5 follow the common layout. The eight nosso-número digits, however,
	 * come from the nossonumero argument rather than the bar code: the eighth-from-last digit
	 * closes campo2, and the last seven open campo3, followed by the installment digits at
	 * bar-code indexes 41 to 43.
	 */
	public static String calcularLinhaDigitavel756(String codbarras, CReceber cReceber, String nossonumero) {
		String linhadigitavel = "";
		String campo1 = "";
		String campo2 = "";
		String campo3 = "";
		String campo4 = "";
		String campo5 = "";
		// Campo1
		campo1 += codbarras.substring(0, 4);// banco e moeda
		campo1 += codbarras.substring(19, 24);
		campo1 += calculoDvModulo10(campo1, 2);

		// Campo2
		campo2 = codbarras.substring(24, 33);

		String nossonumeroDigitos = nossonumero.replaceAll("[./-]", "");

		// A computed number has 22 digits without its hyphen, so length − 8 is index 14, the first
		// sequence digit. A number of six digits or fewer supplies its first digit here and its
		// whole text to campo3.
		campo2 += (nossonumeroDigitos.length() > 6 ? nossonumeroDigitos.substring(nossonumeroDigitos.length() - 8, nossonumeroDigitos.length() - 7)
				: nossonumeroDigitos.substring(0, 1));

		campo2 += calculoDvModulo10(campo2, 2);

		// Campo3

		campo3 = (nossonumeroDigitos.length() > 6 ? nossonumeroDigitos.substring(nossonumeroDigitos.length() - 7, nossonumeroDigitos.length()) : nossonumeroDigitos);

		campo3 += codbarras.substring(41, 44);
		campo3 += calculoDvModulo10(campo3, 2);

		// Campo4
		campo4 = codbarras.substring(4, 5);

		// Campo5
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);

		campo5 = codbarras.substring(5, 9) + Utils.lpadTo(valortrunc, 10, '0');

		linhadigitavel = campo1 + campo2 + campo3 + campo4 + campo5;

		return linhadigitavel;
	}

	/**
	 * Uses the same 10/11/11/1/14 split and modulo-10 digits as the Banco do Brasil typeable line.
	 */
	public static String calcularLinhaDigitavel237(String codbarras, CReceber cReceber, String nossonumero) {

		String linhadigitavel = "";
		String campo1 = "";
		String campo2 = "";
		String campo3 = "";
		String campo4 = "";
		String campo5 = "";

		// Campo1
		campo1 += codbarras.substring(0, 4);// banco e moeda
		campo1 += codbarras.substring(19, 24);
		campo1 += calculoDvModulo10(campo1, 2);

		// Campo2
		campo2 = codbarras.substring(24, 34);
		campo2 += calculoDvModulo10(campo2, 2);

		// Campo3
		campo3 += codbarras.substring(34, 44);
		campo3 += calculoDvModulo10(campo3, 2);

		// Campo4
		campo4 = codbarras.substring(4, 5);

		// Campo5
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);

		campo5 = codbarras.substring(5, 9) + Utils.lpadTo(valortrunc, 10, '0');

		linhadigitavel = campo1 + campo2 + campo3 + campo4 + campo5;

		return linhadigitavel;
	}

	/**
	 * Same layout as the Banco do Brasil line, with the three field digits from
	 * calculoDvModulo10_748_T.
	 */
	public static String calcularLinhaDigitavel748(String codbarras, CReceber cReceber, String nossonumero) {

		String linhadigitavel = "";
		String campo1 = "";
		String campo2 = "";
		String campo3 = "";
		String campo4 = "";
		String campo5 = "";

		// Campo1
		campo1 += codbarras.substring(0, 4); // banco e moeda

		campo1 += codbarras.substring(19, 24);
		campo1 += calculoDvModulo10_748_T(campo1, 2);

		// Campo2
		campo2 = codbarras.substring(24, 34);
		campo2 += calculoDvModulo10_748_T(campo2, 2);

		// Campo3

		campo3 = codbarras.substring(34, 44);
		campo3 += calculoDvModulo10_748_T(campo3, 2);

		// Campo4
		campo4 = codbarras.substring(4, 5);

		// Campo5
		BigDecimal vl = cReceber.getValor().multiply(new BigDecimal(100));
		vl = Utils.truncarBigDecimal(String.valueOf(vl), 0);
		String valortrunc = String.valueOf(vl);

		campo5 = codbarras.substring(5, 9) + Utils.lpadTo(valortrunc, 10, '0');

		linhadigitavel = campo1 + campo2 + campo3 + campo4 + campo5;

		return linhadigitavel;
	}

	/**
	 * Digits are weighted 2, 1, 2, 1, … from the right, and a product of 10 or more is replaced by
	 * the sum of its two digits, read from its Double text (14.0 gives 1 + 4 = 5). The digit is
	 * the distance from the sum up to the next multiple of 10. For 12345 the terms are 1, 4, 6, 2
	 * and 2, which sum to 15, so the digit is 20 − 15 = 5.
	 */
	public static String calculoDvModulo10(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		String valorStr = "";
		BigDecimal digito = new BigDecimal(0);
		Double soma = 0D;
		Integer multiplicador = 2;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			valorStr = palavra.substring(i - 1, i);

			Double valorAux = (Double.valueOf(valorStr) * multiplicador);
			if (valorAux >= 10) {
				numeroStr = String.valueOf(valorAux);
				valorAux = (Double.valueOf(numeroStr.substring(0, 1)) + Double.valueOf(numeroStr.substring(1, 2)));
			}

			soma = soma + valorAux;
			// The multiplier drops to 1 when it equals base, so only base 2 gives the alternating
			// pattern; every caller here passes 2.
			if (multiplicador == base)
				multiplicador = 1;
			else
				multiplicador = multiplicador + 1;
		}

		// Counts down from 1000 in steps of 10 while the value is still at least the sum, so the
		// last value kept is the smallest multiple of 10 not below it. A sum that is already a
		// multiple gives 0, and a sum above 1000 leaves the digit at 0.
		for (Integer maiorValor = 1000; maiorValor >= soma; maiorValor = maiorValor - 10) {
			digito = new BigDecimal(maiorValor - soma);
		}

		dv = String.valueOf(digito);

		return dv;

	}

	/**
	 * Same weighting and digit rule as calculoDvModulo10, applied to the Sicredi fields. For 0019
	 * the terms are 9×2 = 18 → 9, then 1, 0 and 0, which sum to 10, so the digit is 0.
	 */
	public static String calculoDvModulo10_748_T(String palavra, Integer base) {

		String dv = "";
		String numeroStr = "";
		String valorStr = "";
		BigDecimal digito = new BigDecimal(0);
		Double soma = 0D;
		Integer multiplicador = 2;
		Integer posicao = palavra.length();

		for (int i = posicao; i > 0; i--) {
			valorStr = palavra.substring(i - 1, i);

			Double valorAux = (Double.valueOf(valorStr) * multiplicador);
			if (valorAux >= 10) {
				numeroStr = String.valueOf(valorAux);
				valorAux = (Double.valueOf(numeroStr.substring(0, 1)) + Double.valueOf(numeroStr.substring(1, 2)));
			}

			soma = soma + valorAux;
			if (multiplicador == base)
				multiplicador = 1;
			else
				multiplicador = multiplicador + 1;
		}

		for (Integer maiorValor = 1000; maiorValor >= soma; maiorValor = maiorValor - 10) {
			digito = new BigDecimal(maiorValor - soma);
		}

		dv = String.valueOf(digito);
		return dv;
	}

	/**
	 * Reads the whole rendered file into memory and returns it as Base64 text. An empty or missing
	 * path, or any read error, returns "ERRO : " plus the exception message, which gerarBoleto
	 * detects by its prefix.
	 */
	private static String retornarImagens(String nomes) {

		String imagem = "";
		InputStream in = null;
		File resource = null;
		ByteArrayOutputStream bos = null;
		try {
			resource = new File(nomes);

			in = FileUtils.openInputStream(resource);
			bos = new ByteArrayOutputStream();

			int read;
			byte[] buf = new byte[1024];

			// Copies in 1024-byte chunks until read returns −1 at the end of the stream.
			while ((read = in.read(buf)) != -1) {
				bos.write(buf, 0, read);
			}
			imagem = encodeImage(bos.toByteArray());
			bos.close();
			in.close();
		} catch (IOException e) {
			imagem = "ERRO : " + e.getMessage();
		}

		return imagem;
	}

	/**
	 * Encodes the bytes as one Base64 string using the codec class shipped with Tomcat.
	 */
	public static String encodeImage(byte[] imageByteArray) {
		return Base64.encodeBase64String(imageByteArray);
	}
}
