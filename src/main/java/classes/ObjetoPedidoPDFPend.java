/*
 * Bundles a PedidoEnvio, a pdf String and a numped value so they travel together; the three are
 * set independently and nothing checks that they match.
 */
package classes;

import bean.PedidoEnvio;

public class ObjetoPedidoPDFPend {

    private PedidoEnvio pedido;
    private String pdf;
    private Long numped;

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public PedidoEnvio getPedido() {
        return pedido;
    }

    public void setPedido(PedidoEnvio pedido) {
        this.pedido = pedido;
    }

    public Long getNumped() {
        return numped;
    }

    public void setNumped(Long numped) {
        this.numped = numped;
    }

}
