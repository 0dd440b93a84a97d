/*
 * Sends email through an SMTP server whose host, port, user and password come from a Parametro.
 * enviaEmailHTML builds its message with Commons Email through conectaEmailHtml. send, sendDanfe
 * and sendBoleto each build a JavaMail session and a multipart message themselves: an HTML body
 * part first, then the attachments. The SMTP user name is both the login and the From address.
 * Each method sends at once and passes mail or I/O exceptions to the caller.
 */
package util;

import classes.Boleto;
import classes.Parametro;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;

public class EmailUtils implements Serializable{
	
	private static final long serialVersionUID = 1L;



	/**
	 * Adds the XML only when xmlBytes is non-null, using anexoname as both its file name and its
	 * description. Recipient, subject and body come from mensagem.
	 */
	public static void enviaEmailHTML(EmailPortal mensagem, Parametro ec, byte[] xmlBytes,String anexoname) throws EmailException, IOException {
		HtmlEmail email = new HtmlEmail();
		// The empty HtmlEmail is replaced by the configured one, so all server settings come from
		// ec.
		email = conectaEmailHtml(ec);
		email.setSubject(mensagem.getTitulo());
		email.setMsg(mensagem.getMensagem());
		email.addTo(mensagem.getDestino());
		if(xmlBytes != null ){
			email.attach(new ByteArrayDataSource(xmlBytes,"application/xml"),anexoname,anexoname,EmailAttachment.ATTACHMENT);
		}
		email.send();
	}

	/**
	 * Returns an HtmlEmail with server, credentials and sender set, but with no recipient, subject
	 * or body; the caller adds those and sends it. A port that is not a number makes parseInt
	 * throw NumberFormatException before anything is sent.
	 */
	public static HtmlEmail conectaEmailHtml(Parametro ec)	throws EmailException {
		HtmlEmail email = new HtmlEmail();
		email.setHostName(ec.getHostsmtp());
		email.setSmtpPort(Integer.parseInt(ec.getPortsmtp()));
		// The same port string serves as the SSL port, because SSL is switched on below.
		email.setSslSmtpPort(ec.getPortsmtp());
		email.setAuthenticator(new DefaultAuthenticator(ec.getUsersmtp(), ec.getSenhasmtp()));
		email.setTLS(true);
		email.setSSL(true);
		email.setFrom(ec.getUsersmtp());
		return email;
	}
	
	
	/**
	 * Unlike enviaEmailHTML, this always adds the XML part, so xmlBytes is expected to be present.
	 * The message has two parts: the HTML text, then the XML named anexoname.
	 */
	public static void send(EmailPortal mensagem,Parametro ec,byte[] xmlBytes,String anexoname) throws MessagingException{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", ec.getHostsmtp());
		properties.put("mail.smtp.port", Integer.parseInt(ec.getPortsmtp()));
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.mime.multipart.ignoreexistingboundaryparameter", "true");
		// Gives the login from ec whenever the session asks for one; the anonymous class captures
		// ec.
		Authenticator auth = new Authenticator() {
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(ec.getUsersmtp(), ec.getSenhasmtp());
			}
		};
		// getInstance builds a new session on each call, so settings from one send do not carry
		// into another.
		Session session = Session.getInstance(properties, auth);
		// Define message
		Message msg = new MimeMessage(session);
		// Set From: header field of the header.
		msg.setFrom(new InternetAddress(ec.getUsersmtp()));
		// Set To: header field of the header
		InternetAddress[] toAddresses = {new InternetAddress(mensagem.getDestino())};
		msg.setRecipients(Message.RecipientType.TO, toAddresses);
		// Set Subject: header field
		msg.setSubject(mensagem.getTitulo());
		msg.setSentDate(new Date());
		
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		Multipart multipart = new MimeMultipart();
		
		// The HTML body goes first, so mail clients show it as the message text.
		messageBodyPart.setContent(mensagem.getMensagem(), "text/html");
		multipart.addBodyPart(messageBodyPart);
		
		ByteArrayDataSource ds = null;
		ds = new ByteArrayDataSource(xmlBytes, "application/xml");
		// A new part is made for the attachment. The variable is reused, but the body part already
		// added stays in the multipart.
		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setDataHandler(new DataHandler(ds));
		messageBodyPart.setFileName(anexoname);
		multipart.addBodyPart(messageBodyPart);
		
		msg.setContent(multipart);
		// Send message
		Transport.send(msg);
	}
	
	/**
	 * Works like send, with a third part after the XML: pdfBytes as application/pdf, named
	 * pdfname.
	 */
	public static void sendDanfe(EmailPortal mensagem,Parametro ec,byte[] xmlBytes,String anexoname,byte[] pdfBytes,String pdfname) throws MessagingException{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", ec.getHostsmtp());
		properties.put("mail.smtp.port", Integer.parseInt(ec.getPortsmtp()));
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.mime.multipart.ignoreexistingboundaryparameter", "true");
		Authenticator auth = new Authenticator() {
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(ec.getUsersmtp(), ec.getSenhasmtp());
			}
		};
		Session session = Session.getInstance(properties, auth);
		// Define message
		Message msg = new MimeMessage(session);
		// Set From: header field of the header.
		msg.setFrom(new InternetAddress(ec.getUsersmtp()));
		// Set To: header field of the header
		InternetAddress[] toAddresses = {new InternetAddress(mensagem.getDestino())};
		msg.setRecipients(Message.RecipientType.TO, toAddresses);
		// Set Subject: header field
		msg.setSubject(mensagem.getTitulo());
		msg.setSentDate(new Date());
		
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		Multipart multipart = new MimeMultipart();
		
		messageBodyPart.setContent(mensagem.getMensagem(), "text/html");
		multipart.addBodyPart(messageBodyPart);
		
		ByteArrayDataSource ds = null;
		ds = new ByteArrayDataSource(xmlBytes, "application/xml");
		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setDataHandler(new DataHandler(ds));
		messageBodyPart.setFileName(anexoname);
		multipart.addBodyPart(messageBodyPart);
		
		ds = new ByteArrayDataSource(pdfBytes, "application/pdf");
		messageBodyPart = new MimeBodyPart();
		messageBodyPart.setDataHandler(new DataHandler(ds));
		messageBodyPart.setFileName(pdfname);
		multipart.addBodyPart(messageBodyPart);
		
		msg.setContent(multipart);
		// Send message
		Transport.send(msg);
	}
	
	/**
	 * Attaches one PDF for each Boleto, read from the path in getPdf and named getNossoNumero plus
	 * .pdf; two boletos give three parts, the body and two PDFs. An empty list sends only the
	 * body. All files are read before sending, so an unreadable file throws IOException and
	 * nothing is sent.
	 */
	public static void sendBoleto(EmailPortal mensagem,Parametro ec, List<Boleto> listaBoleto) throws MessagingException, IOException{
		Properties properties = new Properties();
		properties.put("mail.smtp.host", ec.getHostsmtp());
		properties.put("mail.smtp.port", Integer.parseInt(ec.getPortsmtp()));
		properties.put("mail.smtp.auth", "true");
		properties.put("mail.smtp.starttls.enable", "true");
		properties.put("mail.mime.multipart.ignoreexistingboundaryparameter", "true");
		Authenticator auth = new Authenticator() {
			@Override
			public PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(ec.getUsersmtp(), ec.getSenhasmtp());
			}
		};
		Session session = Session.getInstance(properties, auth);
		// Define message
		Message msg = new MimeMessage(session);
		// Set From: header field of the header.
		msg.setFrom(new InternetAddress(ec.getUsersmtp()));
		// Set To: header field of the header
		InternetAddress[] toAddresses = {new InternetAddress(mensagem.getDestino())};
		msg.setRecipients(Message.RecipientType.TO, toAddresses);
		// Set Subject: header field
		msg.setSubject(mensagem.getTitulo());
		msg.setSentDate(new Date());
		
		MimeBodyPart messageBodyPart = new MimeBodyPart();
		Multipart multipart = new MimeMultipart();
		File file;
		messageBodyPart.setContent(mensagem.getMensagem(), "text/html");
		multipart.addBodyPart(messageBodyPart);
		
		for(Boleto b : listaBoleto){
			file = new File(b.getPdf());
			byte[] in = FileUtils.readFileToByteArray(file);
			ByteArrayDataSource ds = new ByteArrayDataSource(in, "application/pdf");
			messageBodyPart = new MimeBodyPart();
			messageBodyPart.setDataHandler(new DataHandler(ds));
			messageBodyPart.setFileName(b.getNossoNumero()+".pdf");
			multipart.addBodyPart(messageBodyPart);
		}
		msg.setContent(multipart);
		// Send message
		Transport.send(msg);
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
