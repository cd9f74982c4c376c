/*
 * Describes an invocation that resolves a name or path, reports a state, and builds Call objects
 * for a CallTarget. A Call holds a type, a name and optional arguments.
 */
package app.bridge;

import call.CallTarget;
import call.CallType;

public interface Invocation {
    final class Call {
        private Object[] args;
        private CallType type;
        private String name;

        public Call(CallType type, String name) {
            this.type = type;
            this.name = name;
        }

        public CallType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns null until setArgs has been called, because the constructor leaves args unset.
         */
        public Object[] getArgs() {
            return args;
        }

        // Supplying arguments turns the call into a function call
        public void setArgs(Object[] args) {
            // The type is overwritten whatever was given to the constructor, even when the
            // supplied args is null.
            this.type = CallType.Function;
            this.args = args;
        }
    }

    String lookup(String nameOrPath);

    Enum getState();

    Call createCall(CallTarget callTarget);
}
