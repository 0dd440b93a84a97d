/*
 * Builds boleto and nota reports with JasperReports from a bean list and a parameter map, then
 * writes either the first page as a PNG or the whole report as a PDF under a fixed Windows folder
 * and returns the path written. The boleto methods compile a .jrxml template on every call and add
 * an IMAGEM parameter holding a file path to a bank logo picked by bank code. The nota methods
 * fill a precompiled .jasper file instead. Each public method first sets the JVM-wide default
 * locale to pt-BR, which affects the whole process.
 */
package relatorios;

import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class GeradorRelatorio {

	/**
	 * Returns the PNG path, or null when any step throws, such as a null bank code, a missing logo
	 * resource or a bad template, because every exception is caught and only printed.
	 */
	public String
	gerarRelatorioBoleto(List lista, String nomearquivo, Map map, String nome, int count, String banco) {

		String caminho = "";
		String imagem = "";

		try {
			Locale.setDefault(new Locale("pt", "BR"));

			// Both "1" and "001" select the same logo; any other code leaves imagem as "", so
			// IMAGEM receives an empty string.
			if (banco.equals("1")||banco.equals("001")) {
				imagem = getClass().getResource("/relatorios/bb.png").getPath();
			}else if (banco.equals("756")) {
				imagem = getClass().getResource("/relatorios/sicoob.png").getPath();
			}else if (banco.equals("748")) {
				imagem = getClass().getResource("/relatorios/sicredi.png").getPath();
			}else if (banco.equals("237")) {
				imagem = getClass().getResource("/relatorios/bradesco.png").getPath();
			}

			// Turn the resource URL path into a plain file path (no leading slash, decoded spaces)
			if (imagem != null && imagem.startsWith("/")) {
				// On Windows a resource path like "/C:/app/relatorios/bb.png" becomes
				// "C:/app/relatorios/bb.png", a drive path the report can open.
				imagem = imagem.replaceFirst("/", "");
			}

			// Only %20 is decoded; other percent escapes in the path stay encoded.
			caminho = imagem.replaceAll("%20", " ");

			map.put("IMAGEM", caminho);

			InputStream local = getClass().getResourceAsStream(
					"/relatorios/" + nomearquivo + ".jrxml");

			// The template is compiled again on every call, since nothing is cached.
			JasperReport relatorio = JasperCompileManager.compileReport(local);

			JasperPrint preencher = JasperFillManager.fillReport(relatorio,
					map, new JRBeanCollectionDataSource(lista));

			return extractPrintImageBoleto(preencher, nome, count);

		} catch (Exception e) {
			System.out.println("EXC.:" + e.toString() + " " + imagem);
			return null;
		}
	}
	
	/**
	 * Same steps as the PNG variant, but the filled report goes to the PDF writer; failures still
	 * yield null.
	 */
	public String
	gerarRelatorioBoletoPDF(List lista, String nomearquivo, Map map, String nome, int count, String banco) {

		String caminho = "";
		String imagem = "";

		try {
			Locale.setDefault(new Locale("pt", "BR"));

			if (banco.equals("1")||banco.equals("001")) {
				imagem = getClass().getResource("/relatorios/bb.png").getPath();
			}else if (banco.equals("756")) {
				imagem = getClass().getResource("/relatorios/sicoob.png").getPath();
			}else if (banco.equals("748")) {
				imagem = getClass().getResource("/relatorios/sicredi.png").getPath();
			}else if (banco.equals("237")) {
				imagem = getClass().getResource("/relatorios/bradesco.png").getPath();
			}

			// Turn the resource URL path into a plain file path (no leading slash, decoded spaces)
			if (imagem != null && imagem.startsWith("/")) {
				imagem = imagem.replaceFirst("/", "");
			}

			caminho = imagem.replaceAll("%20", " ");

			map.put("IMAGEM", caminho);

			InputStream local = getClass().getResourceAsStream(
					"/relatorios/" + nomearquivo + ".jrxml");

			JasperReport relatorio = JasperCompileManager.compileReport(local);

			JasperPrint preencher = JasperFillManager.fillReport(relatorio,
					map, new JRBeanCollectionDataSource(lista));

			return extractPrintPdfBoleto(preencher, nome, count);

		} catch (Exception e) {
			System.out.println("EXC.:" + e.toString() + " " + imagem);
			return null;
		}
	}

	/**
	 * Renders only page index 0 at zoom 1.0. With count 3 and nome "ana" the file is
	 * C:\Fornecedor\cliente\report_3_ana.png. If the file cannot be opened, the stack trace is
	 * printed and "" is returned, since nomes is set only after the stream opens; rendering errors
	 * propagate as JRException.
	 */
	private String extractPrintImageBoleto(JasperPrint print, String nome, int count) throws JRException, IOException {
		final String extension = "png";
		final float zoom = 1.0f;

		final String fileName = "C:\\Fornecedor\\cliente\\report";
		String nomes = "";

		try (final OutputStream out = new FileOutputStream(fileName + "_" + count + "_"  + nome + "."  + extension)) {
			nomes = fileName + "_" + count + "_" + nome + "."  + extension;
			BufferedImage image = (BufferedImage) JasperPrintManager.printPageToImage(print, (0), zoom);
			ImageIO.write(image, extension, out);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nomes;
	}
	
	/**
	 * Exports every page to a PDF byte array in memory, then writes it to
	 * report_<count>_<nome>.pdf in the same folder. It returns "" if the file cannot be opened.
	 */
	private String extractPrintPdfBoleto(JasperPrint print, String nome, int count) throws JRException, IOException {
		final String extension = "pdf";
		final float zoom = 1.0f;

		final String fileName = "C:\\Fornecedor\\cliente\\report";
		String nomes = "";

		try (final OutputStream out = new FileOutputStream(fileName + "_" + count + "_"  + nome + "."  + extension)) {
			nomes = fileName + "_" + count + "_" + nome + "."  + extension;
			byte[] pdf = JasperExportManager.exportReportToPdf(print);
			out.write(pdf);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nomes;
	}

	/**
	 * Fills a precompiled .jasper resource, so no compile step runs and no IMAGEM parameter is
	 * added. Fill errors reach the caller rather than being swallowed.
	 */
	public String gerarRelatorioNota(List lista, String nomearquivo, Map map,
			String nome) throws JRException, IOException {

		String caminho = "";
		String imagem = "";
		
		Locale.setDefault(new Locale("pt", "BR"));

		InputStream local = getClass().getResourceAsStream(
				"/relatorios/" + nomearquivo + ".jasper");

		JasperPrint preencher = JasperFillManager.fillReport(local,
				map, new JRBeanCollectionDataSource(lista));

		return extractPrintImageNota(preencher, nome);
	}

	/**
	 * The file name is just nome.png with no count, so two calls with the same nome overwrite each
	 * other.
	 */
	private String extractPrintImageNota(JasperPrint print, String nome)
			throws JRException, IOException {
		final String extension = "png";
		final float zoom = 1.0f;

		final String fileName = "C:\\Fornecedor\\cliente\\";
		String nomes = "";

		try (final OutputStream out = new FileOutputStream(fileName + nome
				+ "." + extension)) {
			nomes = fileName + nome + "." + extension;
			BufferedImage image = (BufferedImage) JasperPrintManager
					.printPageToImage(print, (0), zoom);
			ImageIO.write(image, extension, out);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nomes;
	}
	
	/**
	 * PDF counterpart of gerarRelatorioNota, with the same template lookup and error behaviour.
	 */
	public String gerarRelatorioNotaPDF(List lista, String nomearquivo, Map map,
			String nome) throws JRException, IOException {

		String caminho = "";
		String imagem = "";
		
		Locale.setDefault(new Locale("pt", "BR"));

		InputStream local = getClass().getResourceAsStream(
				"/relatorios/" + nomearquivo + ".jasper");

		JasperPrint preencher = JasperFillManager.fillReport(local,
				map, new JRBeanCollectionDataSource(lista));

		return extractPrintPdfNota(preencher, nome);
	}

	/**
	 * Writes the whole report as nome.pdf in the fixed folder. It returns "" when opening the file
	 * fails.
	 */
	private String extractPrintPdfNota(JasperPrint print, String nome)
			throws JRException, IOException {
		final String extension = "pdf";

		final String fileName = "C:\\Fornecedor\\cliente\\";
		String nomes = "";

		try (final OutputStream out = new FileOutputStream(fileName + nome
				+ "." + extension)) {
			nomes = fileName + nome + "." + extension;
			byte[] pdf = JasperExportManager.exportReportToPdf(print);
			out.write(pdf);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return nomes;
	}

}
