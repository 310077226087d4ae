package fr.garvovio.app;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Aide des tests : réponses aux questions de la console et lecture des CSV produits.
 */
final class ConsoleRun {
    static final String LOADS = "100 50 0";
    static final String HEAD_AT_GROUND = "0 0";
    static final String NO_SECURITY = "2";
    static final String CONSTANT_STIFFNESS = "1 2e7 0.01 0.5";
    static final String ONE_LAYER = "1 0 -20 20000 10000 100 200";
    static final String NO_EFFECTS = "2 2";

    /**
     * Réponses d'un cas console, dans l'ordre des questions, précédées du choix 1 du menu d'entrée ; 10 éléments,
     * 10 incréments de charge, un pieu de 10 m et des coefficients de pondération à 1.
     */
    static String consoleCase(String loads, int boundaryCondition, String headAndOffset, String security,
                              String stiffness, String layers, String effects) {
        // The order must follow the console questions. "10 10 10" and the eight ones are fixed for
        // every case.
        return String.join(" ", "1", loads, String.valueOf(boundaryCondition), "10 10 10", headAndOffset,
                security, stiffness, layers, "1 1 1 1 1 1 1 1", effects);
    }

    static String defaultCase() {
        return consoleCase(LOADS, 0, HEAD_AT_GROUND, NO_SECURITY, CONSTANT_STIFFNESS, ONE_LAYER, NO_EFFECTS);
    }

    /**
     * Donne toutes les réponses de la JVM à System.in : Prompt ne lit System.in que par un seul Scanner.
     */
    static void feed(String... answers) throws IOException {
        deleteOutput();
        // The trailing newline ends the last answer's line. Each feed replaces whatever answers
        // remained unread.
        System.setIn(new ByteArrayInputStream(String.join("\n", answers).concat("\n")
                .getBytes(StandardCharsets.UTF_8)));
    }

    static void deleteOutput() throws IOException {
        // Old CSVs are deleted first so that a file from an earlier test cannot satisfy
        // assertions.
        if (Files.exists(Paths.get("output"))) {
            try (Stream<Path> paths = Files.walk(Paths.get("output"))) {
                // Reverse order deletes files before the directories that hold them.
                for (Path path : paths.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) {
                    Files.delete(path);
                }
            }
        }
    }

    static List<String> lines(String name) throws IOException {
        return Files.readAllLines(Paths.get("output", name + ".csv"));
    }

    /**
     * @return les lignes des noeuds du CSV, découpées en colonnes
     */
    static List<String[]> nodeRows(String name) throws IOException {
        List<String> lines = lines(name);
        // Node rows follow the first line starting with "Noeud"; a file without one throws.
        int header = 0;
        while (!lines.get(header).startsWith("Noeud")) header++;
        // Fields are split on plain commas.
        return lines.subList(header + 1, lines.size()).stream().map(l -> l.split(",")).collect(Collectors.toList());
    }

    static double[] column(List<String[]> rows, int index) {
        // Every row must hold a number at index, or parseDouble throws.
        return rows.stream().mapToDouble(row -> Double.parseDouble(row[index])).toArray();
    }
}
