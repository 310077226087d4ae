package fr.garvovio.app;

import java.io.IOException;

/**
 * Program entry point; delegates everything to ConsoleApp.
 */
public class Main {
    /**
     * Point d'entrée principal de l'application
     *
     * @param args ne prend aucun argument
     * @throws IOException si un fichier est produit ou lu et que cette lecture génère une erreur
     */
    public static void main(String[] args) throws IOException {
        ConsoleApp.launch();
    }
}
