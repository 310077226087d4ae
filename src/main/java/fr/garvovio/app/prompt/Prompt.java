/*
 * Reads the analysis settings from the console one token at a time and turns them into model
 * objects. Every prompt goes through forInt or forDouble, which loop until a token parses. Menu
 * prompts add forChoice on top, which keeps asking until the number is in range. Values are
 * checked only for format and, in menus, for range.
 */
package fr.garvovio.app.prompt;

import fr.garvovio.app.model.BoundaryCondition;
import fr.garvovio.app.model.GroundSurfaceEffect;
import fr.garvovio.app.model.GroundSurfaceType;
import fr.garvovio.app.model.SecurityCalculation;
import fr.garvovio.app.model.SlopeEffect;
import fr.garvovio.app.model.settings.ConstantStiffnessWidthSettings;
import fr.garvovio.app.model.settings.StiffnessWidthSettings;
import fr.garvovio.app.model.settings.VariableStiffnessWidthSettings;

import java.util.Arrays;
import java.util.Scanner;

public class Prompt {

    /**
     * One Scanner on System.in shared by every prompt, so input buffered for one prompt stays
     * visible to the next.
     */
    private static final Scanner scanner = new Scanner(System.in);

    public static double forDouble(String text) {
        System.out.println(text + " : ");

        while (true) {
            try {
                // scanner.next reads one whitespace-separated token, so "1 2" answers two prompts
                // in turn. A bad token is consumed before the retry, which keeps the loop from
                // spinning on it. Double.parseDouble also accepts forms such as 1e3.
                return Double.parseDouble(scanner.next());
            } catch (NumberFormatException e) {
                System.err.println("Le format n'est pas valide. Veuillez réessayer :");
            }
        }
    }

    public static int forInt(String text) {
        System.out.println(text + " : ");

        while (true) {
            try {
                return Integer.parseInt(scanner.next());
            } catch (NumberFormatException e) {
                System.err.println("Le format n'est pas valide. Veuillez réessayer :");
            }
        }
    }


    public static boolean forBoolean(String text) {
        System.out.println(text + " : \n1 - Oui\n2 - Non");

        // Menu entry 1 means yes and 2 means no; forChoice asks again for any other number.
        return forChoice(1, 2) == 1;
    }

    public static int forChoice(int min, int max) {
        int choice;

        do {
            // Repeats with no extra message until min <= choice <= max, so an out-of-range number
            // just shows the prompt again.
            choice = forInt("Votre choix");
        } while (choice < min || choice > max);

        return choice;
    }

    public static BoundaryCondition forBoundaryCondition() {
        System.out.println("Conditions limites en tête [CL] : ");
        BoundaryCondition[] boundaryConditions = BoundaryCondition.values();

        for (int i = 0; i < boundaryConditions.length; i++)
            System.out.println(i + " - " + boundaryConditions[i].getName());

        // Menu numbers start at 0 and match the positions in values(), so the choice indexes that
        // array directly.
        return boundaryConditions[forChoice(0, boundaryConditions.length - 1)];
    }

    public static SecurityCalculation forSecurityCalculation() {
        return forBoolean("Calcul de sécurité avec longueur réduite")
                ? new SecurityCalculation(true, forDouble("Coefficient de sécurité d'équilibre [L/L0]"))
                : new SecurityCalculation(false, 0.0);
    }

    public static StiffnessWidthSettings forStiffnessWidthSettings(double pileLength) {
        System.out.println("Type d'inertie :" + "\n1 - Constante\n2 - Variable");

        // The kind is chosen first, but the primary values are asked for either way; only choice 2
        // goes on to ask for the four secondary values.
        int choice = forChoice(1, 2);

        double youngModulus = forDouble("Module d'Young principal [E] (kPa)");
        double inertia = forDouble("Inertie principale [I] (m^4)");
        double width = forDouble("Largeur principal du pieu [B] (m)");

        if (choice == 1) {
            return new ConstantStiffnessWidthSettings(youngModulus, inertia, width);
        }

        double secondaryYoungModulus = forDouble("Module d'Young secondaire [E1] (kPa)");
        double secondaryInertia = forDouble("Inertie secondaire [I1] (m^4)");
        double secondaryWidth = forDouble("Largeur secondaire du pieu [B1] (m)");
        double secondaryPileLength = forDouble("Hauteur d'inertie variable [L1] (m)");

        // pileLength comes from the caller, not the console; the variable profile needs it to
        // place the zone boundary.
        return new VariableStiffnessWidthSettings(youngModulus, inertia, width,
                secondaryYoungModulus, secondaryInertia, secondaryWidth, pileLength, secondaryPileLength);
    }

    public static SlopeEffect forSlopeEffect() {
        // Java evaluates constructor arguments left to right, so the angle is asked before the
        // distance.
        return forBoolean("Effet de talus") ? new SlopeEffect(true,
                forDouble("Angle du talus [alpha] (°)"),
                forDouble("Distance de l'axe du pieu à la crête [d] (m)")
        ) : new SlopeEffect(false, 0.0, 0.0);
    }

    public static GroundSurfaceEffect forGroundSurfaceEffect() {
        boolean isEnabled = forBoolean("Effet de surface");

        if (isEnabled) {
            System.out.println("Type de sol : ");
            GroundSurfaceType[] groundSurfaceTypes = GroundSurfaceType.values();

            for (int i = 0; i < groundSurfaceTypes.length; i++)
                System.out.println(i + " - " + groundSurfaceTypes[i].getName());

            // Stores the 0-based menu index, which GroundSurfaceEffect later maps back through
            // values().
            return new GroundSurfaceEffect(true, forChoice(0, groundSurfaceTypes.length - 1));
        }

        return new GroundSurfaceEffect(false, 0);
    }

    public static String forFileName() {
        // A name containing any of these strings is rejected; because "." is among them, no
        // extension can be typed.
        String[] illegal_characters = {
                "/", "\n", "\r", "\t", "\0", "\f", "`", "?", "*", "\\", "<", ">", "|", "\"", ":", "."
        };

        String fileName;

        do {
            // No prompt is printed here, and a rejected name is read again without a message.
            fileName = scanner.next();
            // We filter all illegal characters in the file name.
        } while ("".equals(fileName) || Arrays.stream(illegal_characters).anyMatch(fileName::contains));

        return fileName;
    }
}
