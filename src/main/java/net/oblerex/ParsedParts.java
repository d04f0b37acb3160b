/*
 * Holds three byte arrays that only the constructor sets, and the constructor takes them in
 * reverse order: third, second, first. The getters return the stored arrays themselves, not
 * copies.
 */
package net.oblerex;

class ParsedParts {
    private byte[] firstPart;
    public byte[] getFirstPart() {
        return firstPart;
    }

    public byte[] getSecondPart() {
        return secondPart;
    }

    public byte[] getThirdPart() {
        return thirdPart;
    }
    private void setFirstPart(byte[] value) {
        this.firstPart = value;
    }

    private void setSecondPart(byte[] value) {
        this.secondPart = value;
    }

    private void setThirdPart(byte[] value) {
        this.thirdPart = value;
    }
    private byte[] secondPart;
    private byte[] thirdPart;

    public ParsedParts(byte[] thirdPart, byte[] secondPart, byte[] firstPart) {
        this.setThirdPart(thirdPart);
        this.setSecondPart(secondPart);
        this.setFirstPart(firstPart);
    }
}
