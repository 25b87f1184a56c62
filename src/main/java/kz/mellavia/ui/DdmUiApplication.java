/*
 * Boots Spring with component scanning over all of kz.mellavia, so beans in ui, jwtauth and util
 * are picked up.
 */
package kz.mellavia.ui;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication(scanBasePackages = "kz.mellavia")
public class DdmUiApplication {
    public static void main(String[] args) {
        SpringApplication.run(DdmUiApplication.class, args);
    }
}
