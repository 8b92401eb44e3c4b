/*
 * Defines the three outcomes of an operation as State subclasses: shared Success and InProgress
 * instances are exposed as constants, and each Failure carries its cause.
 */
package app.work;

public interface OperationState {
    public static final State.Success success = new State.Success();
    public static final State.InProgress inProgress = new State.InProgress();

    public static abstract class State {

        public static final class Failure extends State {
            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override
            public final String toString() {
                // Shows only the cause's message, so a cause with no message prints FAILURE
                // (null), and a null cause throws here.
                return "FAILURE (" + this.cause.getMessage() + ")";
            }
        }

        public static final class InProgress extends State {
            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }

        public static final class Success extends State {
            @Override
            public final String toString() {
                return "SUCCESS";
            }
        }
    }
}
