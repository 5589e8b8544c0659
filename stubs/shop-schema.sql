-- Stand-in for the shop server's database, whose real schema belongs to the shop's own software
-- and can't be had here. It creates exactly the tables and columns that the app's SQL reads and
-- writes, with a few rows. The server itself is a real PostgreSQL: see stubs/shop-server.sh.

-- Version of the shop's database: the sync and the online query need exactly one row >= 1057.
CREATE TABLE conf_gerais (
    versaobanco integer NOT NULL
);
INSERT INTO conf_gerais (versaobanco) VALUES (1057);

CREATE TABLE produto (
    idproduto bigint PRIMARY KEY,
    descricaocurta varchar(40),
    idunidade integer,
    statusproduto boolean NOT NULL DEFAULT true,
    vendeproduto boolean NOT NULL DEFAULT true,
    tipoproduto boolean NOT NULL DEFAULT true,
    codigobarra1 varchar(20),
    codigobarra2 varchar(20),
    referencia varchar(50),
    estoqueloja numeric(12, 3),
    estoquedeposito numeric(12, 3),
    estoqueminimo numeric(12, 3),
    estoquemaximo numeric(12, 3),
    datacadastro date,
    dataultimaalteracao date,
    horaultimaalteracao time,
    dataultimaentrada date,
    dataultimavenda date
);

INSERT INTO produto (idproduto, descricaocurta, idunidade, statusproduto, vendeproduto, codigobarra1,
                     codigobarra2, referencia, estoqueloja, estoquedeposito, estoqueminimo, estoquemaximo,
                     datacadastro, dataultimaalteracao, horaultimaalteracao, dataultimaentrada, dataultimavenda)
VALUES (1, 'ARROZ BRANCO 5KG', 1, true, true, '7891000100103', '100103', 'ARZ-5', 40, 120, 10, 200,
        '2024-01-10', '2024-03-01', '08:30:00', '2024-02-20', '2024-03-01'),
       (2, 'FEIJAO CARIOCA 1KG', 1, true, true, '7891000200209', NULL, 'FJC-1', 25, 60, 5, 100,
        '2024-01-10', NULL, NULL, '2024-02-18', NULL),
       (3, 'CAFE TORRADO 500G', 1, true, true, '7891000300305', '300305', 'CAF-5', 12, 30, 5, 50,
        '2024-01-11', '2024-03-02', '14:00:00', NULL, '2024-03-02'),
       (4, 'ACUCAR CRISTAL 1KG', 1, true, false, '7891000400401', NULL, NULL, 8, 0, 5, 80,
        '2024-01-12', '2024-02-27', '10:15:00', '2024-02-27', NULL),
       (5, 'OLEO DE SOJA 900ML', 2, true, true, '7891000500507', NULL, 'OLS-9', 30, 15, 10, 90,
        NULL, NULL, NULL, NULL, NULL),
       (6, 'BISCOITO FORA DE LINHA', 1, false, false, '7891000600603', NULL, NULL, 0, 0, 0, 0,
        '2023-05-05', '2023-06-01', '09:00:00', NULL, NULL);

CREATE TABLE produto_historico (
    idprodutohistorico serial PRIMARY KEY,
    idproduto bigint NOT NULL REFERENCES produto (idproduto),
    idfuncionariousuario integer,
    data date,
    hora time,
    estoqueanterior numeric(12, 3),
    estoqueatual numeric(12, 3),
    estoquealterado numeric(12, 3),
    operacao varchar(40),
    alteracaolojaestoque boolean,
    observacao text
);

-- The employees who log in on the app.
CREATE TABLE funcionario (
    idfuncionario integer PRIMARY KEY,
    nome varchar(60),
    usuario varchar(30) UNIQUE NOT NULL,
    senha varchar(60) NOT NULL,
    cargo varchar(30),
    email varchar(60)
);
INSERT INTO funcionario (idfuncionario, nome, usuario, senha, cargo, email)
VALUES (7, 'MARIA ESTOQUISTA', 'maria', 'estoque123', 'ESTOQUE', 'maria@loja.example');
