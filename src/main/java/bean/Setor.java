/*
 * JPA entity over table SETOR that exposes only its CODSETOR identifier through a getter; with no
 * setter, the value comes from the row the provider loads.
 */
package bean;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Entity
@Table(name = "SETOR")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Setor implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "CODSETOR")
	private Long codsetor;

	public Long getCodsetor() {
		return codsetor;
	}

}
