/*
 * Exposes an HTTP JSON API under the root path "/service" and hands every call except the version
 * check straight to one injected EnvioService, returning whatever that service produces. GET
 * endpoints take their inputs from path segments, kept as strings or converted to Long or Date by
 * JAX-RS, while POST endpoints read a JSON body into a bean or a bare number. The class keeps no
 * per-call data of its own; the only state is the injected service and the static version string.
 * Three POST handlers ignore the service result and build a 201 Created response themselves.
 */
package rest;

import bean.Agendarca;
import bean.DadosVendedor;
import bean.Localizacaorca;
import bean.Mensagemfv;
import bean.Mensdeptorca;
import bean.Mensrca;
import bean.ObjetoBoleto;
import bean.ObjetoEnvio;
import bean.ObjetoItensFaturado;
import bean.ObjetoMotivoAtendimento;
import bean.ObjetoNFCe;
import bean.ObjetoNota;
import bean.ObjetoRetorno;
import bean.ObjetoRotaDiaPeriodo;
import bean.ObjetoTitulos;
import bean.Pedidofvenviado;
import bean.Regiaofv;
import bean.Registropedido;
import bean.Retorno;
import bean.Setor;

import classes.ObjAgendaSemanal;
import classes.ObjMensagemFV;
import classes.ObjetoPedidoPDF;
import classes.ObjetoPedidoPDFPend;
import classes.RetornoFVTp12;

import java.util.Date;
import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Each method path is appended to this root, so nota is reached as /service/nota/{numped}/...,
 * with every placeholder filled by one path segment.
 */
@Path("/service")
@Component
@Scope(value = "request")
public class WebServiceControl {

    /**
     * The single collaborator; every data endpoint forwards its arguments here unchanged apart
     * from the type conversions noted below.
     */
    @Autowired
    private EnvioService envioService;


    /**
     * Being static, this value is shared by all request-scoped instances rather than copied per
     * request, and it is the only data the API serves without calling the service.
     */
    private static String versaows = "19.3";

    @GET
    @Path("/versaows")
    @Produces(MediaType.APPLICATION_JSON)
    public String getVersaoWs() {
        return versaows;
    }

    @GET
    @Path("/nota/{numped}/{data}/{codfilial}/{codcli}/{enviaemail}/{impressora}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoNota nota(@PathParam("numped") String numped,
                           @PathParam("data") String data,
                           @PathParam("codfilial") String codfilial,
                           @PathParam("codcli") String codcli,
                           @PathParam("enviaemail") String enviaemail,
                           @PathParam("impressora") String impressora) {
        // The second argument is always passed as null because no path segment supplies it; all
        // six path values stay strings and any parsing is left to the service.
        return envioService.emitirNota(numped, null, data, codfilial, codcli, enviaemail, impressora);
    }

    @GET
    @Path("/atualizarRetornoNota/{numped}/{data}/{codfilial}/{codcli}/{enviaemail}/{impressora}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoNota atualizarRetornoNota(@PathParam("numped") String numped,
                                           @PathParam("data") String data,
                                           @PathParam("codfilial") String codfilial,
                                           @PathParam("codcli") String codcli,
                                           @PathParam("enviaemail") String enviaemail,
                                           @PathParam("impressora") String impressora) {
        // Mirrors nota exactly, same path shape and same null in the second position, but calls
        // the service's update routine instead of issuing the note.
        return envioService.atualizarRetornoNota(numped, null, data, codfilial, codcli, enviaemail, impressora);
    }

    @GET
    @Path("/retornarNFCE/{nfce}/{codfilial}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoNFCe retornarNFCE(@PathParam("nfce") String nfce,
                                   @PathParam("codfilial") String codfilial) {
        return envioService.retornarNFCE(nfce, codfilial);
    }

    @GET
    @Path("/retornarPedidoPDF/{numped}/{codcli}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoPedidoPDF retornarPdfPedido(@PathParam("numped") String numped,
                                      @PathParam("codcli") String codcli) {
        // Both segments are parsed with Long.valueOf before the service is called, so
        // /retornarPedidoPDF/1050/77 yields 1050L and 77L, while a segment such as "12a" throws
        // NumberFormatException and the service is never reached.
        return envioService.retornarPdf(Long.valueOf(numped), Long.valueOf(codcli));
    }

    @GET
    @Path("/atualizarMotivoAtendimento/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoMotivoAtendimento retornarMotivoAtendimento(@PathParam("rca") String rca) {
        return envioService.retornarMotivos(rca);
    }


    @GET
    @Path("/boleto/{numped}/{data}/{codfilial}/{codcli}/{impressora}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoBoleto boleto(@PathParam("numped") String numped,
                               @PathParam("data") String data,
                               @PathParam("codfilial") String codfilial,
                               @PathParam("codcli") String codcli,
                               @PathParam("impressora") String impressora) {
        // Unlike nota there is no enviaemail segment, so exactly five strings are forwarded in
        // path order.
        return envioService.emitirBoleto(numped, data, codfilial, codcli, impressora);
    }

    @POST
    @Path("/envio")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio inserePedidos(ObjetoEnvio objetoEnvio) {
        // The JSON body is bound to ObjetoEnvio and the same type comes back; inserirClientes and
        // the retorno lookups reuse this envelope type.
        return envioService.inserePedidos(objetoEnvio);
    }

    @POST
    @Path("/retornarPedidoPDFPend")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoPedidoPDFPend retornarPdfPedidoPend(ObjetoPedidoPDFPend objpend) {
        // This and the next two POST endpoints share ObjetoPedidoPDFPend as both input and output
        // and differ only in which service method builds the result.
        return envioService.retornarPdfPend(objpend);
    }

    @POST
    @Path("/retornarPedidoPDFPendImg")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoPedidoPDFPend retornarPdfPedidoPendImg(ObjetoPedidoPDFPend objpend) {
        return envioService.retornarPdfPendImg(objpend);
    }

    @POST
    @Path("/retornarPedidoPDFImg")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoPedidoPDFPend retornarPdfPedidoImg(ObjetoPedidoPDFPend objpend) {
        return envioService.retornarPdfImg(objpend);
    }


    @POST
    @Path("/envioDadosVend")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public DadosVendedor dadosVendedor(DadosVendedor dadosVendedor) {
        return envioService.atualizarDadosVend(dadosVendedor);
    }


    @POST
    @Path("/envioCliente")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio inserirClientes(ObjetoEnvio objetoEnvio) {
        // Same envelope type as inserePedidos, but routed to the service's client insertion
        // instead of order insertion.
        return envioService.inserirClientes(objetoEnvio);
    }

    @POST
    @Path("/titulos")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoTitulos titulos(ObjetoTitulos obj) {
        return envioService.enviarTitulos(obj);
    }

    @GET
    @Path("/retorno/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio getRetorno(@PathParam("rca") String rca) {
        return envioService.getListaResultados(rca);
    }

    @GET
    @Path("/retornoPedido/{rca}/{numpedandroid}/{data}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio getRetornoPedido(@PathParam("rca") String rca, @PathParam("numpedandroid") String numpedandroid, @PathParam("data") String data) {
        // All three identifiers stay strings, so a date segment is forwarded verbatim for the
        // service to interpret.
        return envioService.getListaResultadosPedido(rca, numpedandroid, data);
    }

    @GET
    @Path("/retornotipo12/{rca}/{codfilial}/{numped41}")
    @Produces(MediaType.APPLICATION_JSON)
    public RetornoFVTp12 getRetornoPedidoTipo12(@PathParam("rca") String rca, @PathParam("codfilial") String codfilial, @PathParam("numped41") String numped41) {
        return envioService.retornoTipo12(rca, codfilial, numped41);
    }

    @POST
    @Path("/rotas")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Agendarca postRotas(Long rca) {
        // Reads rca as a bare JSON number in the body and makes the same service call as getRotas
        // below, giving POST and GET routes to one agenda lookup.
        return envioService.getAgenda(rca);
    }

    @GET
    @Path("/getrotas/{rca}")

    @Produces(MediaType.APPLICATION_JSON)
    public Agendarca getRotas(@PathParam("rca") Long rca) {
        // JAX-RS converts the segment to Long; when a path parameter cannot be converted, the
        // JAX-RS rules answer 404 Not Found without invoking this method.
        return envioService.getAgenda(rca);
    }

    @GET
    @Path("/getrotasperiodo/{rca}")

    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoRotaDiaPeriodo getRotasPeriodo(@PathParam("rca") Long rca) {
        return envioService.getRotaDiasPeriodo(rca);
    }

    @GET
    @Path("/getrotassemanal/{rca}")

    @Produces(MediaType.APPLICATION_JSON)
    public ObjAgendaSemanal getRotassemanal(@PathParam("rca") Long rca) {
        return envioService.getAgendasemanal(rca);
    }

    @GET
    @Path("/retornoitens/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio getRetornoItens(@PathParam("rca") String rca) {
        return envioService.getTodosItens(rca);
    }

    @GET
    @Path("/mensagens/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Mensrca> getMensagens(@PathParam("rca") Long rca) {
        // rca arrives as a Long here, whereas getRetorno and getRetornoItens keep it as a String,
        // so callers must send a numeric segment.
        return envioService.getMensagens(rca);
    }

    @GET
    @Path("/mensagemsupervisor/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Mensagemfv> getMensagensSupervisor(@PathParam("rca") Long rca) {
        return envioService.getMensagensSupervisor(rca);
    }

    @GET
    @Path("/setores")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Setor> getSetores() {
        return envioService.getSetores();
    }

    @GET
    @Path("/localizacao/{ini}/{fim}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Localizacaorca> getLocalizacao(@PathParam("ini") Date ini, @PathParam("fim") Date fim) {
        // Each Date is built from its segment through the single-String constructor that JAX-RS
        // uses for parameter types, so the segment must be in a form that constructor can parse.
        return envioService.getLocalizacao(ini, fim);
    }

    @POST
    @Path("/inserirlocalizacao")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response putLocalizacao(Localizacaorca localizacaorca) {
        // The service result is not used; the response depends only on the call finishing without
        // an exception.
        envioService.inserirLocalizacao(localizacaorca);
        // Answers 201 Created with the literal body "E", whereas the two message endpoints below
        // answer "OK", so clients that inspect the body must expect each value on its own route.
        return Response.status(Response.Status.CREATED).entity("E").build();

    }

    @POST
    @Path("/mensagemsetor")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response putMensagem(Mensdeptorca mensagem) {
        // Fixed 201 "OK" reply after the insert; an exception from the service propagates and no
        // 201 is sent.
        envioService.insereMensagem(mensagem);
        return Response.status(Response.Status.CREATED).entity("OK").build();
    }

    @POST
    @Path("/atualizarmsgrecebida")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response atualizarmsgrecebida(ObjMensagemFV mensagem) {
        // Same pattern as putMensagem: acknowledge with 201 "OK" once the service call returns.
        envioService.atualizarMensagemRecebida(mensagem);
        return Response.status(Response.Status.CREATED).entity("OK").build();
    }


    @POST
    @Path("/inserirMensagemSupervisor")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjMensagemFV inserirMensagemSupervisor(ObjMensagemFV mensagem) {
        // Unlike the two message handlers above, this one returns the service's ObjMensagemFV to
        // the caller instead of a fixed acknowledgement.
        return envioService.inserirMensagensSupervisor(mensagem);
    }

    @GET
    @Path("/usarota/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getUsarota(@PathParam("rca") Long rca) {
        return envioService.getUsarota(rca);
    }

    @GET
    @Path("/tiporota/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public int getTiporota(@PathParam("rca") Long rca) {
        // Declared as primitive int, so the serialized reply is a bare number.
        return envioService.getTiporota(rca);
    }

    @GET
    @Path("/bloqueiapedido/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getBloqueiapedido(@PathParam("rca") Long rca) {
        return envioService.getBloqueiapedido(rca);
    }

    @GET
    @Path("/clientebloqueado/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public String getClienteBloqueado(@PathParam("rca") Long rca) {
        return envioService.getClienteBloqueado(rca);
    }

    @GET
    @Path("/atualizaflex/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public Double getFlex(@PathParam("rca") Long rca) {
        return envioService.getFlex(rca);
    }

    @GET
    @Path("/getestoque/{codfilial}/{produto}/{estoqueunificado}/{filiais}")
    @Produces(MediaType.APPLICATION_JSON)
    public Double getEstoque(@PathParam("codfilial") String codfilial,
                             @PathParam("produto") String produto,
                             @PathParam("estoqueunificado") String estoqueunificado,
                             @PathParam("filiais") String filiais) {

        // filiais is a single path segment, so any list of branches must be packed into one string
        // without slashes for the route to match.
        return envioService.getEstoque(codfilial, produto, estoqueunificado, filiais);
    }

    @POST
    @Path("/faturado")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Retorno getFaturado(ObjetoItensFaturado obj) {
        return envioService.getFaturado(obj);
    }

    @GET
    @Path("/regras")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Regiaofv> getRegras() {
        return envioService.getRegras();
    }

    @GET
    @Path("/pedidosfvenviado/{rca}")
    @Produces(MediaType.APPLICATION_JSON)
    public List<Pedidofvenviado> getRegistrosfvenviados(@PathParam("rca") Long rca) {
        // This GET handler and the POST one below share a Java name by overloading; they are told
        // apart by path and HTTP method, not by name.
        return envioService.getPedidofvenviado(rca);
    }

    @POST
    @Path("/perdesc")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Double getPerDesconto(Long rca) {
        // Like postRotas, takes rca as a bare number in the JSON body and returns the service's
        // Double.
        return envioService.getPerDesc(rca);
    }

    @POST
    @Path("/pedidosfvsenviado")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public List<Pedidofvenviado> getRegistrosfvenviados(Registropedido registro) {
        // Unpacks the body into the rca and the list of numbers and calls the two-argument service
        // overload, narrowing the result to those orders.
        return envioService.getPedidofvenviado(registro.getRca(), registro.getNumeros());
    }

    @POST
    @Path("/atRetorno")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoEnvio getatRetorno(int rca) {
        // rca is a primitive int read from the body, unlike the Long used by the other rca
        // endpoints.
        return envioService.getListaResultadosat(rca);
    }


    @POST
    @Path("/updateRetornos")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public ObjetoRetorno atualizarRetornos(ObjetoRetorno objetoRetorno){
        // Passes the posted ObjetoRetorno to the service and returns the object it produces.
        return envioService.atualizarRetornosEspecificos(objetoRetorno);
    }
}
