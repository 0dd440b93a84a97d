/*
 * Builds a JPA entity manager factory over a pooled Oracle connection, configured from a Base read
 * through Utils.getBase(). createEntityManager is the entry point: it loads base before
 * createDataSource and propriedadesAdicionais read it. The same name is used as the database user
 * and as Hibernate's default schema.
 */
package util;

import bean.Base;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.beans.PropertyVetoException;
import java.util.Properties;

import javax.sql.DataSource;

import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

public class MyFactory {
	
	Base base = new Base();
	
	public DataSource createDataSource() {
        ComboPooledDataSource dataSource = new ComboPooledDataSource();
        try {
            dataSource.setDriverClass("oracle.jdbc.driver.OracleDriver");
            // With no platform set the SID is ORCL, and a null or empty port becomes 1521; host
            // dbhost then gives jdbc:oracle:thin:@dbhost:1521:ORCL.
            String db = (base.getPlataforma() == null ? "ORCL" : base.getPlataforma() );
            String porta = ((base.getPortaoracle() != null && !base.getPortaoracle().equals("")) ? base.getPortaoracle() : "1521");
            dataSource.setProperties(propriedadesuser());
            dataSource.setJdbcUrl("jdbc:oracle:thin:@"+base.getIp()+":"+porta+":"+db);
            dataSource.setUser(base.getBase());
            // When tpcript is "1" the stored password is decrypted and written back into base, so
            // one Base object should pass through here only once.
            if(base.getTpcript() != null && base.getTpcript().equals("1")){
	            if(!base.getTpcript().equalsIgnoreCase("AVEMARIA")){
					base.setSenha(Utils.decriptar(base.getSenha()));
				}
            }
            dataSource.setPassword(base.getSenha());
            // Each connection is tested on checkout, and idle ones every 30 seconds, with the
            // Oracle query SELECT 1 FROM DUAL.
            dataSource.setTestConnectionOnCheckout(true);
            dataSource.setInitialPoolSize(3);
            dataSource.setMaxPoolSize(200);
            dataSource.setMinPoolSize(1);
            dataSource.setAcquireIncrement(1);
            dataSource.setAcquireRetryAttempts(0);
            dataSource.setIdleConnectionTestPeriod(30);
            // A failed acquisition is retried 5 times, 30 seconds apart.
            dataSource.setAcquireRetryAttempts(5);
            dataSource.setAcquireRetryDelay(30000);
            dataSource.setPreferredTestQuery("SELECT 1 FROM DUAL");
            System.err.println("Ip:"+base.getIp()+", Username:"+base.getBase());
        } catch (PropertyVetoException e) {
            e.printStackTrace();
        }
        return dataSource;
    }
	
	public LocalContainerEntityManagerFactoryBean createEntityManager() {
		base = Utils.getBase();
		LocalContainerEntityManagerFactoryBean managerFactoryBean = new LocalContainerEntityManagerFactoryBean();
		managerFactoryBean.setDataSource(createDataSource());
		managerFactoryBean.setPersistenceUnitName("persistenceUnit");
		managerFactoryBean.setJpaProperties(propriedadesAdicionais());
		return managerFactoryBean;
	}
	
	
	
	Properties propriedadesAdicionais(){
        Properties properties = new Properties();
        properties.setProperty("hibernate.format_sql", "true");
        properties.setProperty("hibernate.temp.use_jdbc_metadata_defaults","false");
        properties.setProperty("hibernate.default_schema", base.getBase());
        // update makes Hibernate change the schema to match the entities at startup.
        properties.setProperty("hibernate.hbm2ddl.auto", "update"); //["validate","update","create-drop"]
        return properties;
    }
	
	 
	Properties propriedadesuser(){
        Properties properties = new Properties();
        // Passed to the Oracle driver so that sessions show this program name in v$session.
        properties.setProperty("v$session.program", "WebServiceFV");
        return properties;
    }
}
